package com.calmebex.se.service;

import android.content.Intent;

import com.calmebex.se.comm.ISatMsg;
import com.calmebex.se.content.ContentDTO;
import com.calmebex.se.content.ContentResMsg;
import com.calmebex.se.content.ContentResSync;
import com.calmebex.se.content.IContentPacket;
import com.calmebex.se.context.SeContext;
import com.calmebex.se.dto.ISatPacket;
import com.calmebex.se.dto.SatReq1002;
import com.calmebex.se.dto.SatReq2002;
import com.calmebex.se.dto.SatReqHeader;
import com.calmebex.se.dto.SatRes1002;
import com.calmebex.se.dto.SatRes1004;
import com.calmebex.se.dto.SatRes2002;
import com.calmebex.se.dto.SatResHeader;
import com.calmebex.se.dto.content.factory.ContentResFactory;
import com.calmebex.se.dto.factory.SatResBodyFactory;
import com.calmebex.se.listener.SeDataListener;
import com.calmebex.se.service.dto.RequestObj;
import com.calmebex.se.service.process.ProcessRequest;
import com.calmebex.se.service.process.SendBuffer;
import com.calmebex.se.service.thread.PingThread;
import com.calmebex.se.util.SocketUtil;
import com.calmebex.se.util.crypto.seed.Seed128CipherWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Stack;

/**
 * SeTerminalService 메세지 서비스를 담당
 */
public class SeTerminalService extends Thread {

    private final String LogTag = SeTerminalService.class.getSimpleName();

	
	String sessKey = "";
	
	SatReqHeader reqHdr = null; ISatPacket reqBody = null; ISatPacket resBody = null; 
	IContentPacket reqContent = null; IContentPacket resContent = null;
	
	private final int DefaultTimeout = 3 * 1000;
	
	private int interval; 
	
	private byte bEncryption = 2;
	
	private Stack<Boolean> callStates;

	private Socket socket = null;
	private OutputStream outData = null;
	private InputStream inData = null;
	
	private volatile boolean networkFlag = true;
	
	private List<SeDataListener> listeners;
	
	Seed128CipherWrapper dataSeed;
	
	PingThread pingThread;
	Thread recvThread;
	
	public SeTerminalService(List<SeDataListener> listeners) {
		
		this.listeners = listeners;
		
		dataSeed = new Seed128CipherWrapper();
	}
	
	public void onDestroy()
    {
		try
		
		{
			if (recvThread != null && recvThread.isAlive())
			{
				recvThread.interrupt();
			}
		}
		catch(Exception e)
		{
		}
		
		try
		
		{
			if (pingThread != null && pingThread.isAlive())
			{
				pingThread.interrupt();
			}
		}
		catch(Exception e)
		{
		}
    }
	
	@Override
	public void run() {
		
		int RetryCount = 0;
		
		boolean pop = false;
		
		try {
			
			// The stack is cleared on every exit, normal or exceptional, so stale call states
			// never carry into the next run.
			do {

				doSend();
				
				if (callStates.size() > 0) {
					// An empty stack leaves pop at its previous value; only a popped true stops
					// the retry, so doSend runs at most twice, 2 seconds apart. setCallStates must
					// be called before start.
					pop = callStates.pop();
				}

				
				// 2초 대기
				Thread.sleep(2000);
				// A send or receive error cleared networkFlag; the next attempt connects again.
				networkFlag = true;
				
			}while( pop == false && ++RetryCount < 2);
			
		} catch (Exception e) {
			callStates.clear();
			return;
		} finally {
			callStates.clear();
		}
	}
	

	/**
	 * 서버에 연결한 뒤 송신 버퍼의 2002 요청을 전송한다.
	 * 
	 * 오류가 발생하면 연결을 종료한다.
	 */
	private void doSend() 
	{
		
		byte[] trCode = { 0x20, 0x02 };
		
		if (!requestConnect()) 
		{
			emitConnectionEvent(false);
		} 
		else
		{
			emitConnectionEvent(true);

			RequestObj reqObj;
			SatReq2002 req2002;
			
			while (networkFlag) 
			{
				try
				{
					do 
					{ 
						reqObj = SendBuffer.getInstance().getBuf(1000);
						
						// A 1000 ms poll timeout with continue lets a cleared networkFlag end the
						// loop within about a second.
						if (reqObj == null)
						{
							continue;
							
						} 
						else 
						{
							req2002 = (SatReq2002)reqObj.getReqBody();
							req2002.setSessKey(sessKey);
							
							byte[] data = req2002.getData();
							
							if (bEncryption == 2)
							{
								data = dataSeed.encrypt(data);
							}
							
							// The header carries the length after encryption, so it is read only
							// after data has been encrypted.
							int bodyLen = data.length;
							
							SatReqHeader reqHdr = ProcessRequest.setReqHeader(bodyLen, trCode, bEncryption, (short)0);
							
							SocketUtil.setbytes(outData, reqHdr.getData(), reqHdr.getDataSize());
							SocketUtil.setbytes(outData, data, bodyLen);
							break;
						}
					} while (networkFlag);
					
				} 
				catch (InterruptedException e) 
				{
					networkFlag = false;
					// endService interrupted the poll: the interrupt is kept so that run's sleep
					// ends the thread instead of connecting again.
					interrupt();
					
				} catch (IOException e) 
				{
					networkFlag = false;
					
				} catch (Exception e)
				{
					networkFlag = false;
					
				} finally 
				{
					if (!networkFlag)
					{
						disconnect();
					}
				}
			}
		}
	}
	
	/**
	 * connect 연결 상태 정보를 리스너에 전달
	 * @param isConnected [IN] 연결 상태
	 */
	private void emitConnectionEvent(boolean isConnected) 
	{
		for (SeDataListener listener : listeners) 
		{
			if (isConnected) 
			{
				listener.onServerConnectSuccess();
			} 
			else 
			{
				listener.onServerDisconnected();
			}
		}
	}

	/**
	 * 서버연결 요청
	 * 
	 * 1. 서버 host와 포트를 가져옴
	 * 
	 * 2. TCP 연결 후 아웃데이터 인데이터 할당
	 * 
	 * 3. 연결되었으면 true를 리턴
	 */
	public boolean connect() throws IOException {
		// 상수의 선언 및 초기화
		String serverHost;
		int serverPort;
		
		boolean isConnect = false;
		
		// 현재 서버주소를 가져온다
		if (networkFlag) {
			
			// 서버 host와 포트를 가져온다
			serverHost = (SeContext.getInstance().getSeConfig()).getSeHost().getIpaddr();
			serverPort = (SeContext.getInstance().getSeConfig().getSeHost()).getPort();
			
			// A previous socket is closed before it is replaced, so repeated attempts do not leave
			// sockets open.
			if (socket != null) {
				
				socket.close();
			}
			
			// TCP 연결 socket.connect(address, timeOut)
			socket =  new Socket();
			InetSocketAddress inetSocket = new InetSocketAddress(serverHost, serverPort);
			try
			{
				socket.connect(inetSocket, DefaultTimeout);
			}
			catch(SocketTimeoutException e)
			{
				// Connect failures return false rather than throw, so requestConnect can count
				// them as retries.
				return false;
			}
			catch(IOException e)
			{
				return false;
			}
			outData = socket.getOutputStream();
			inData = socket.getInputStream();
            
			// 접속확인
			if (socket.isConnected()) {
				isConnect = true;
			}
		}
		return isConnect;
	}
	
	/**
	 * 연결요청 송신
	 * 
	 * 1. 데이터 세팅 및 SatReq1002 호출
	 * 
	 * 2. 데이터 Get
	 * 
	 * 3. 데이터 암호화
	 * 
	 * 4. 헤더와 데이터 송신
	 */
	public void sendData() throws Exception {
		// 상수의 선언 및 초기화
		byte[] trCode = { 0x10, 0x02 };
		// 휴대폰 번호를 구함
		String mdn = ((SeContext.getInstance().getMdn()).replace("+82", "0"));
		// 연결요청 1002패킷을 세팅
 		SatReq1002 req1002 = new SatReq1002();
 		// SetData 함수호출
        req1002.setSessKey(sessKey);
        req1002.setMdn(mdn);
        req1002.setVersion("NXSE01.01");       // 메신저버전
        req1002.setTermType(android.os.Build.VERSION.RELEASE);
        // displayData 함수호출
        req1002.displayData();
        
		byte[] data = req1002.getData();
		
		// Only the value 2 turns on SEED encryption; the same value goes into the header so the
		// receiver knows whether to decrypt.
		if (bEncryption == 2) {
			data = dataSeed.encrypt(data);
		}
		
		// setReqHeader 함수호출
		SatReqHeader reqHdr = ProcessRequest.setReqHeader(data.length, trCode, bEncryption, (short)0);
		SocketUtil.setbytes(outData, reqHdr.getData(), reqHdr.getDataSize());
		SocketUtil.setbytes(outData, data, data.length);
	}
	
	/**
	 * 연결요청 응답(1002) 수신
	 * 
	 * 세션키와 ping 간격을 저장한다.
	 */
	public void recvData()
			throws Exception {
		// 수신 전문 헤더와 바디
		SatResHeader resHdr = new SatResHeader();
		SatRes1002 res1002 = new SatRes1002();
		// 헤더 수신
		byte[] data = SocketUtil.getbytes(inData, resHdr.getDataSize());
		resHdr.setData(data);

		// 망에러면
		if ((resHdr.getMajorCode() == 0x10) && (resHdr.getMinorCode() == 4)) {
			emitErrorEvent("network error");
			if (socket != null) {
				socket.close();
			}
			throw new Exception();

		}

		byte[] bodyData = SocketUtil.getbytes(inData, resHdr.getBodyLen());
		try {
			res1002.setData(bodyData);
			
		} catch (Exception e) {
			if (socket != null) {
				socket.close();
			}
			throw new Exception();
		}

		// sessKey and interval replace earlier values only after the body parsed without error.
		sessKey = res1002.getSessKey();
		interval = res1002.getInterval();

	}

	public void disconnect() {
		// Listeners hear of the disconnect before the threads are stopped and the socket is
		// closed.
		emitConnectionEvent(false);
		
		try { if (recvThread != null && recvThread.isAlive()) recvThread.interrupt(); } catch (Exception e) { }
        try {
            if (pingThread != null && pingThread.isAlive()) 
            { 
            	if (pingThread != null)
            	{
            		// The running flag is cleared before interrupt, so the ping thread stops even
            		// if it is not blocked in a sleep or wait.
            		pingThread.setRunning(false);
            	}
            	pingThread.interrupt(); 
            }
        } catch (Exception e) { }
        
        
		try {
			if (socket != null) {
				socket.close();
				// Nulling the socket keeps connect from closing it a second time.
				socket = null;
			}
			
		} catch (Exception e) {
		} 
	}

	
	
	/**
	 * 응답 Packet을 수신하는 ReceiveThread
	 * 
	 * 1. SatResHeader 객체 생성
	 * 2. ContentDTO 객체 생성
	 * 3. 각 헤더로부터 바이트 코드를 추출
	 * 4. 응답 바디길이가 8이면 패스, 8이 아니면 메시지 아이디를 설정
	 * 5. 응답바디를 새로생성  객체의 SVC Type에 따라 이벤트 전달
	 */
	class ReceiveThread extends Thread {
		@Override
		public void run() {
			// 응답 헤더
			SatResHeader resHdr = new SatResHeader();
			// 응답 ContentDTO 객체
			ContentDTO contentDto;
			// 수신 헤더 데이터
			byte[] data;
			// 응답 전문 바디
			byte[] bodyData;
			// 응답 컨텐츠
			byte[] contents;
			// 서비스 종류에 대해서 선언함
			String svcType;
			// sync를 위한 키
			String matchKey;

			try {

				while (networkFlag) {
					// ContentDTO 객체 생성
					contentDto = new ContentDTO();
					try 
					{
						data = SocketUtil.getbytes(inData, resHdr.getDataSize());
						if (data != null) 
						{
							if (data.length == resHdr.getDataSize())
							{
								resHdr.setData(data);
							}
						}
						
						// A body of exactly 8 bytes keeps the previous message id; any other
						// length updates the msgID the ping thread uses.
						if (resHdr.getBodyLen() != 8) 
						{
							pingThread.msgID = resHdr.getMsgId();
						}
						
						bodyData = SocketUtil.getbytes(inData, resHdr.getBodyLen());
						
						if (resHdr.getEncryption() == 2) 
						{
							bodyData = dataSeed.decrypt(bodyData);
						}
						
						resBody = SatResBodyFactory.create(resHdr.getMajorCode(), resHdr.getMinorCode());
						resBody.setData(bodyData);
						
						byte ResultValue = 0;
						
						// 에러메세지가 오면
						if (resHdr.getMajorCode() == 16 && resHdr.getMinorCode() == 4) 
						{
							ResultValue = ((SatRes1004)resBody).getResult();
							// The result byte is signed, so the lookup key ranges from -128 to
							// 127.
							emitErrorEvent(ISatMsg.errorValue.get(Integer.parseInt(Byte.toString(ResultValue))));
						} 
						else 
						{
							if (resHdr.getMajorCode() == 32 && resHdr.getMinorCode() == 2) 
							{
								
								svcType = ((SatRes2002)resBody).getSvcType().trim();
								contentDto.setSvcType(svcType);
								
								Intent psIntent = null;
								resContent = ContentResFactory.create(svcType);
								contents = ((SatRes2002)resBody).getContents();
								resContent.setData(contents);
								
								// CMD_SYNC reaches listeners only through emitMatchEvent, and only
								// when reqType is 3; it skips emitEvent and the 0.5 second pause.
								if (svcType.equals("CMD_SYNC")) 
								{
									matchKey = ((ContentResSync)resContent).getMatchKey();
									
									if (resHdr.getReqType() == 3) 
									{
										emitMatchEvent(matchKey);	
									}
									continue;
								} 
								else if (svcType.equals("CMD_ACK"))
								{
									
									ContentResMsg contentMsg = (ContentResMsg)resContent;
									contentDto.setMsgType(Byte.toString(contentMsg.getMsgType()));
									contentDto.setDetail(contentMsg.getMsgDetail());
									contentDto.setData(new String(contentMsg.getMsg(), "UTF-8"));
									
								} 
								else if (svcType.equals("SAC_STREAM")) 
								{
									
									ContentResMsg contentMsg = (ContentResMsg)resContent;
									contentDto.setMsgType(Byte.toString(contentMsg.getMsgType()));
									contentDto.setDetail(contentMsg.getMsgDetail());
									
									contentDto.setData( new String(contentMsg.getMsg(), "UTF-8"));
									
								} 
								else if (svcType.equals("SAC_XML")) 
								{
									ContentResMsg contentMsg = (ContentResMsg)resContent;
									
									contentDto.setMsgType(Byte.toString(contentMsg.getMsgType()));
									contentDto.setDetail(contentMsg.getMsgDetail());
									contentDto.setData(new String(contentMsg.getMsg(), "UTF-8"));
								}
								
								emitEvent(svcType, contentDto, psIntent);
								// 2002 responses loop straight back to the next header read; only
								// other responses wait 0.5 seconds.
								continue;
							}
						}
						
						// 그 외 응답은 0.5초 대기
						Thread.sleep(500);
					} 
					catch (SocketException e) 
					{
						// Socket and interrupt errors clear networkFlag, which also ends the
						// doSend loop. Other errors end only this thread.
						networkFlag = false;
						return;

					} 
					catch (InterruptedException e) 
					{
						networkFlag = false;
						return;

					} catch (Exception e) 
					{
						// 그 외 오류 시 수신 종료
						return;
					} 
				}
			} 
			finally
			{
				// Whatever ends the receive loop, the ping thread is told to stop.
				if (pingThread != null) 
				{
					pingThread.setRunning(false);
				}
			}
		}
	}

	public void emitEvent(String svcType, ContentDTO contentDto, Intent matchInten) {

		for (SeDataListener listener : listeners) {

			// Only CMD_ACK and SAC_STREAM go to onSeMessageReceive. Other types, SAC_XML included,
			// are not passed to listeners here.
			if ("CMD_ACK".equals(svcType) || "SAC_STREAM".equals(svcType)) {
				listener.onSeMessageReceive(contentDto);
			} else if ("CMD_SYNC".equals(svcType)) {
				listener.onSeCustomerService(matchInten);
			}
		}

	}

	/**
	 * SE 에러메세지를 리스너에 전달
	 */
	public void emitErrorEvent(String errorMsg) {

		for (SeDataListener listener : listeners) {
			listener.onSeErrorReceive(errorMsg);
		}

	}

	public void emitReConnection( )
	{
		for (SeDataListener listener : listeners) {
			listener.onSeReConnectionReceive( );
		}
	}
	
	

	/**
	 * 매칭키를 리스너에 전달
	 */
	public void emitMatchEvent(String matchKey) {
		for (SeDataListener listener : listeners) {
			listener.onSeMatched(matchKey);
		}
	}

	public void endService() {
		disconnect();
		// networkFlag is cleared before interrupt so that doSend and the receive loop stop. The
		// interrupt breaks the 2 second sleep in run.
		networkFlag = false;
		interrupt();
	}

	public void setNetworkFlag(boolean networkFlag) {
		this.networkFlag = networkFlag;
	}

	public Stack<Boolean> getCallStates() {
		return callStates;
	}

	public void setCallStates(Stack<Boolean> callStates) {
		this.callStates = callStates;
	}

	/**
	 * 서버 연결 및 연결요청 처리
	 * 
	 * 1. Soket의 접속을 연결하는 메소드 connect(); (최대 3회 시도)
	 * 
	 * 2. 연결요청을 송신하는 메소드 sendData();
	 * 
	 * 3. 연결요청 응답을 수신하는 메소드 recvData();
	 * 
	 * 4. ReceiveThread 시작
	 * 
	 * 5. PingThread 객체를 생성 및 시작
	 */
	public boolean requestConnect() 
	{
		boolean isSuccess = false;
		
		try 
		{
			// 서버 접속 시도 횟수
			int retryCnt = 0;
			
			// Up to 3 attempts with no pause between them; each can block for the 3 second connect
			// timeout, so about 9 seconds at worst.
			while (retryCnt < 3) 
			{
     			// Soket의 접속을 연결하는 메소드
				if (connect()) 
				{
					break;
				} 
				else 
				{
					++retryCnt;
				}
			}

			if (retryCnt >= 3) 
			{
				return false;
			}

			// The handshake must finish before the threads start: recvData supplies sessKey for
			// later 2002 requests and interval for PingThread.
			if (networkFlag) 
			{
				// 연결요청 송신
				sendData();
				// 연결요청 응답 수신
				recvData();
				
				// 수신 스레드 시작
				recvThread = new ReceiveThread();
				recvThread.start();

				// PingThread 객체를 생성 및 시작
				pingThread = new PingThread(outData, interval);
				pingThread.start();
			}

			isSuccess = true;
			// Set true after a successful connect so that the send loop in doSend keeps running.
			networkFlag = true;
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}


}
