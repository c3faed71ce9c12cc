package com.calmebex.se.config;

import com.calmebex.se.injector.SeConfigInjector;
import com.calmebex.se.injector.SeConfigParser;
import com.calmebex.se.util.exception.SeTerminalException;

/**
 * 환경 설정 XML을 읽어 SeConfig를 만든다.
 */
public class SeConfigLoader {

	/**
	 * 시작 태그에서 섹션을 열고 하위 값을 모으며, 끝 태그에서는 섹션이 닫히기 전에 값을 주입한다.
	 */
	public static SeConfig load(String xmlConfig) throws SeTerminalException {
		SeConfig seConfig = new SeConfig();
		SeConfigParser parser = new SeConfigParser(xmlConfig);
		SeConfigInjector injector = new SeConfigInjector();

		while (!parser.isEndDcument()) {
			if (parser.isStartTag()) {
				parser.checkTargetTagOpen();
				injector.collectConfigValue(parser);
			} else if (parser.isEndTag()) {
				injector.injectConfigValue(parser, seConfig);
				parser.checkTargetTagClose();
			}
			parser.next();
		}

		return seConfig;
	}
}
