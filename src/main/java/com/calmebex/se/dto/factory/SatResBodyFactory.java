package com.calmebex.se.dto.factory;

import com.calmebex.se.dto.ISatPacket;
import com.calmebex.se.dto.SatRes1002;
import com.calmebex.se.dto.SatRes1004;
import com.calmebex.se.dto.SatRes2001;
import com.calmebex.se.dto.SatRes2002;

/**
 * Header의 MainCode, MinorCode를 이용하여 그에맞는 body 정보를 담고 있는 객체 생성하는 method
 */
public class SatResBodyFactory {
	/**
	 * Header의 MainCode, MinorCode를 이용하여 그에맞는 body 정보를 담고 있는 객체 생성하는 method 
	 * @param majorCode 메인코드
	 * @param minorCode 서브코드
	 * @return 생성된 객체의 주소 
	 */
	public static ISatPacket create(byte majorCode, byte minorCode) {
		// The response side also accepts 0x10/0x04, which has no request counterpart. Unknown
		// major or minor codes return null rather than throwing.
		if (majorCode == 0x10) {
			if (minorCode == 0x02) {
				return new SatRes1002();
			} else if (minorCode == 0x04) {
				return new SatRes1004();
			}
		} else if (majorCode == 0x20) {
			if (minorCode == 0x01) {
				return new SatRes2001();
			} else if (minorCode == 0x02) {
				return new SatRes2002();
			}
		}
		
		return null;
	}
}
