/*
 * Turns a string error code into a Korean message for display, using one static switch with no
 * shared state. Codes 0 to 8 and 20 to 32 describe request, key and result conditions, 500 and 503
 * quote the HTTP status in the text, 1100 concerns widget data, and 2001 to 2005 report delays
 * from regional bus sources.
 */
package com.bravitra.agplove53.y2014.daejeonbus.error;

public class ErrorCodeMessages {

	public static String getErrorMessage(String pErrorCode) {

		// The empty start value is never returned, because every branch, default included, assigns
		// a message.
		String mMessage = "";
		
		// Matching is exact String equality, so a null code throws NullPointerException and padded
		// codes such as " 0" fall to default.
		switch (pErrorCode) {
		case "0":
			mMessage = "정상적으로 처리되었습니다.";
			break;
		case "1":
			mMessage = "시스템 에러가 발생하였습니다.";
			break;
		case "2":
			mMessage = "필수 요청 Parameter가 존재하지 않습니다.";
			break;
		case "3":
			mMessage = "필수 요청 Parameter가 잘못되었습니다.";
			break;
		case "4":
			mMessage = "결과가 존재하지 않습니다.";
			break;
		case "5":
			mMessage = "필수 요청 Parameter(인증키)가 존재하지 않습니다.";
			break;
		case "6":
			mMessage = "등록되지 않은 키 입니다.";
			break;
		case "7":
			mMessage = "사용할 수 없는(등록은 되었으나, 일시적으로 사용중지된) 키입니다.";
			break;
		case "8":
			mMessage = "요청 제한을 초과하였습니다.";
			break;
		case "20":
			mMessage = "잘못된 위치로 요청하였습니다. 위경도 좌표값이 정확한지 확인하십시오.";
			break;
		case "21":
			mMessage = "노선번호는 1자리 이상 입력하세요.";
			break;
		case "22":
			mMessage = "정류소 명/번호는 1자리 이상 입력하세요.";
			break;
		case "23":
			mMessage = "버스 도착 정보가 존재하지 않습니다.";
			break;
		case "31":
			mMessage = "존재하지 않는 출발 정류소 아이디(ID)/번호 입니다.";
			break;
		case "32":
			mMessage = "존재하지 않는 도착 정류소 아이디(ID)/번호 입니다.";
			break;			
		case "99":
			mMessage = "API서비스 준비중입니다.";
			break;
		case "500":
			mMessage = "일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.\n[ 에러 코드 : 500, Internal Server Error ]";
			break;
		case "503":
			mMessage = "일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.\n[ 에러 코드 : 503, Service Unavailable ]";
			break;
		case "1100":
			mMessage = "위젯 정보가 존재하지 않습니다. 위젯을 재생성 해보세요.";
			break;
		case "2001":
			mMessage = "서울시 대중교통정보시스템(m.bus.go.kr)이\n일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.";
			break;
		case "2002":
			mMessage = "경기도 버스정보시스템(www.gbis.go.kr)이\n일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.";
			break;
		case "2003":
			mMessage = "인천버스정보관리시스템(bus.incheon.go.kr)이\n일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.";
			break;
		case "2004":
			mMessage = "대전교통정보센터(mbus.dj.go.kr)가\n일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.";
			break;
		case "2005":
			mMessage = "일시적으로 데이터 처리가 지연되고 있습니다.\n잠시후 다시 시도하시기 바랍니다.";
			break;
		// Any code not listed, for example "9" or "501", yields the generic could-not-fetch
		// message.
		default:
			mMessage = "요청한 정보를 가져오지 못했습니다.";
			break;
		}
		
		return mMessage;
	}
}
