package com.calmebex.se.dto.factory;

import com.calmebex.se.dto.ISatPacket;
import com.calmebex.se.dto.SatReq1002;
import com.calmebex.se.dto.SatReq2001;
import com.calmebex.se.dto.SatReq2002;

/**
 * Header의 MainCode, MinorCode를 이용하여 그에맞는 body 정보를 담고 있는 객체 생성하는 method
 */
public class SatReqBodyFactory {
	/**
	 * Header의 MainCode, MinorCode를 이용하여 그에맞는 body 정보를 담고 있는 객체 생성하는 method 
	 * @param majorCode 메인코드
	 * @param minorCode 서브코드
	 * @return 생성된 객체의 주소 
	 */
	public static ISatPacket create(byte majorCode, byte minorCode) {
		// Only 0x10/0x02, 0x20/0x01 and 0x20/0x02 have request bodies. Any other code pair returns
		// null, so callers must check before use.
		if (majorCode == 0x10) {
			if (minorCode == 0x02) {
				return new SatReq1002();
			}
		} else if (majorCode == 0x20) {
			if (minorCode == 0x01) {
				return new SatReq2001();
			} else if (minorCode == 0x02) {
				return new SatReq2002();
			}
		}
		
		return null;
	}
}
