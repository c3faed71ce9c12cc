/*
 * Lists the configuration sections by their XML tag name, so the parser can recognise where each
 * section opens and closes.
 */
package com.calmebex.se.injector;

/**
 * 환경 설정을 파싱 하기 위한 TAG
 */
public enum SeConfigTag {
    Server("server"),
    PushProvider("push-provider"),
    CommonHeader("common-header"),
    Local("local");

    private String tagName;

    private SeConfigTag(String tagName) {
        this.tagName = tagName;
    }

    public String tagName() {
        return this.tagName;
    }

    /**
     * Exact, case-sensitive match; null never matches.
     */
    public boolean isValid(String tagName) {
        return tagName != null && tagName.equals(this.tagName);
    }
}
