/*
 * Gathers the text of child elements inside a recognised configuration section into a buffer while
 * the XML is walked, then copies the buffered values onto an SeConfig when that section ends.
 * collectConfigValue is meant for start tags inside a section and injectConfigValue for the
 * section's close; both read the open section from the same SeConfigParser, so injectConfigValue
 * must run before the parser clears that section. The buffer is shared by both calls and emptied
 * after each injection.
 */
package com.calmebex.se.injector;

import com.calmebex.se.config.SeConfig;
import com.calmebex.se.util.SeHost;
import com.calmebex.se.util.exception.SeTerminalException;

import java.util.LinkedHashMap;

/**
 * 환경 설정 값을 객체에 주입하기 위한 Injector
 */
public class SeConfigInjector {

    /**
     * Keyed by child element name in insertion order; a repeated element name overwrites the
     * earlier text.
     */
    private LinkedHashMap<String, String> tempMap = new LinkedHashMap<String, String>();

    public void collectConfigValue(SeConfigParser configParser) throws SeTerminalException {
        SeConfigTag target = configParser.getOpenTag();
        if (target != null && !target.isValid(configParser.getTagName())) {
            String openTagName = configParser.getName();
            String value = configParser.nextText();
            tempMap.put(openTagName, value);
        }
    }

    public void injectConfigValue(SeConfigParser configParser, SeConfig seConfig) {
        SeConfigTag targetTag = configParser.getOpenTag();
        if(targetTag != null) {
            // Each case reads only its own keys. A missing numeric key gives null, which
            // Integer.parseInt or Byte.parseByte reject with NumberFormatException, while
            // Boolean.parseBoolean turns null or any text other than "true" (ignoring case) into
            // false.
            switch (targetTag) {
                case Server:
                    String serverIp = tempMap.get("server-ip");
                    String serverPortStr = tempMap.get("server-port");
                    String serverWaitTime = tempMap.get("max-wait-time");
                    seConfig.setSeHost(new SeHost(serverIp, Integer.parseInt(serverPortStr), Integer.parseInt(serverWaitTime)));
                    break;

                case PushProvider:
                    String registerKeyUrl = tempMap.get("register-key-url");
                    String messageResultUrl = tempMap.get("message-result-url");
                    String modifyConfigUrl = tempMap.get("modify-config-url");
                    String searchMessageUrl = tempMap.get("search-message-url");

                    seConfig.setRegisterKeyUrl(registerKeyUrl);
                    seConfig.setMessageResultUrl(messageResultUrl);
                    seConfig.setModifyConfigUrl(modifyConfigUrl);
                    seConfig.setSearchMessageUrl(searchMessageUrl);
                    break;

                case CommonHeader:
                    String company = tempMap.get("company");
                    seConfig.setCompany(company);
                    String version = tempMap.get("version");
                    seConfig.setVersion(version);
                    String reqTypeStr = tempMap.get("req-type");
                    seConfig.setReqType(Byte.parseByte(reqTypeStr));
                    String encryptionStr = tempMap.get("encryption");
                    seConfig.setEncryption(Boolean.parseBoolean(encryptionStr));
                    break;

                case Local:
                    String downloadfolder = tempMap.get("download-folder");
                    seConfig.setFileDownloadFolder(downloadfolder);
                    break;

                default:

                    break;
            }

            // Clearing after every section stops keys collected for one section from being read by
            // a later one.
            tempMap.clear();
        }
    }
}
