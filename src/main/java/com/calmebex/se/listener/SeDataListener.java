package com.calmebex.se.listener;

import android.content.Intent;

import com.calmebex.se.content.ContentDTO;

/**
 * 수신 이벤트를 받기 위한 인터페이스
 */
public interface SeDataListener {
    /**
     * Match and error events carry JSON as a String. Message, file and UI command events carry a
     * ContentDTO.
     */
    public void onSeMatched(String jsonMsg);

    public void onSeMessageReceive(ContentDTO receiveMsg);

    public void onSeCustomerService(Intent intent);

    // 에러 발생
    public void onSeErrorReceive(String jsonMsg);

    // 파일 수신
    public void onSeFileReceive(ContentDTO fileMsg);

    // UI 명령 수신
    public void onSeUiCommandReceive(ContentDTO receiveMsg, Intent moveScreen);

    // 서버 연결 성공
    public void onServerConnectSuccess();

    // 서버 연결 해제
    public void onServerDisconnected();

    // 재연결 수신
    public void onSeReConnectionReceive();

    public void onSeStartActivity(Intent intent);
}
