package com.calmebex.se.engine;

import com.calmebex.se.config.SeConfig;
import com.calmebex.se.config.SeConfigLoader;
import com.calmebex.se.context.SeContext;
import com.calmebex.se.listener.SeDataListener;
import com.calmebex.se.service.SeTerminalService;
import com.calmebex.se.util.exception.SeTerminalException;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * SE(Session Engine) 관련 프로세스를 처리하는 클래스
 */
public class SeEngine {
	private List<SeDataListener> listeners = new ArrayList<SeDataListener>();
	private SeTerminalService service;
	
	private boolean initialized;
	
	/**
	 * Se Engine 생성
	 * @param xmlConfig se configuration xml path
	 */
	public SeEngine(String xmlConfig){
		// The same listeners list is handed to every service instance, including ones created
		// later in startService.
		this.service = new SeTerminalService(listeners);
		
		try {
			this.initialize(xmlConfig);
		}
		catch(SeTerminalException stex){
			// A config load failure surfaces as an unchecked exception, so a constructed engine is
			// always initialized.
			throw new RuntimeException("Se Engine 초기화에 실패했습니다.");
		}
	}
	
	/**
	 * Se Engine 초기화를 수행한다.
	 * @param xmlConfig se configuration xml path
	 */
	private void initialize(String xmlConfig) throws SeTerminalException {
		SeConfig config = SeConfigLoader.load(xmlConfig);
		SeContext.getInstance().setSeConfig(config); 
		
		initialized = true;
	}
	
	/**
	 * SE(Session Engine)를 시작시킨다.
	 * @param callStateStack 상태관리 이벤트 Stack
	 */
	public void startService(Stack<Boolean> callStateStack){
		if(!initialized)
			throw new RuntimeException("Engine was not Initilized! After Calling NxSeMain.initializeEngine(), please start service!");

		// service is null after endService, and a fresh one is built so the engine can be
		// restarted.
		if(service == null){
			service = new SeTerminalService(listeners);	
		}
		
		service.setCallStates(callStateStack);
		
		// Starts only when not already running, so repeated calls just update the call-state
		// stack.
		if(service.isAlive() == false){
			service.start();
		}
	}
	
	/**
	 * SE(Session Engine)를 종료시킨다.
	 */
	public void endService(){
		if(service != null){
			service.endService();
			service = null;
		}
		
		if(listeners != null){
			// Registered listeners are dropped and must be registered again before restarting.
			listeners.clear();
		}
	}
	
	/**
	 * SE(Session Engine)를 OFF에서 ON 상태로 변경 요청한다.
	 */
	public void requestConnect() {
		// Needs a service: this field is null after endService until startService runs.
		service.requestConnect();
	}
	
	/**
	 * SE(Session Engine) Listener를 등록한다.
	 * @param listener 등록하고자 하는 SE(Session Engine) Listener
	 */
	public void registerListener(SeDataListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * SE(Session Engine) Listener를 해제한다.
	 * @param listener 해제하고자 하는 SE(Session Engine) Listener
	 */
	public void unregisterListener(SeDataListener listener) {
		listeners.remove(listener);
	}
}
