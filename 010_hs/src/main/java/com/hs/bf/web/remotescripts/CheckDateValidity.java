/*
 * Compares two user-entered date-time strings with the current time and returns a status code as a
 * string. The session's "TargetFormat" pattern is trimmed to its y/M/d part and given a time
 * suffix. Each input then has the session's "TIMEZONE" name appended and is parsed with that
 * pattern.
 */
package com.hs.bf.web.remotescripts;

import com.hs.frmwk.web.xslt.DateFormatHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.servlet.http.HttpSession;

public class CheckDateValidity{

	// fields
	private HttpSession session = null;

	// constructor
	public CheckDateValidity(){}
	public CheckDateValidity(HttpSession session){
		this.session = session;
	}

	// methods
	public String checkdatevalidty(String hStartDate, String hEndDate){
		int errorNum = 0;
		try{
			String sTargetFormatDate = (String)session.getAttribute("TargetFormat");
			String tzone = (String)session.getAttribute("TIMEZONE");

			Date start = null;
			Date end = null;
			// This keeps the text from the first to the last y, M or d. For "yyyy/MM/dd HH:mm" the
			// sorted indices are [0,3,5,6,8,9], which gives "yyyy/MM/dd". If a letter is absent,
			// its -1 sorts first and substring throws, which yields -3.
			int aIdx[]= { sTargetFormatDate.indexOf("y")   ,sTargetFormatDate.lastIndexOf("y")
			  ,sTargetFormatDate.indexOf("M")   ,sTargetFormatDate.lastIndexOf("M")
			  ,sTargetFormatDate.indexOf("d")   ,sTargetFormatDate.lastIndexOf("d")
			         };
			Arrays.sort(aIdx);
			sTargetFormatDate = sTargetFormatDate.substring(aIdx[0], aIdx[aIdx.length-1] + 1);
			sTargetFormatDate += " HH:mm:ss";
			hStartDate = hStartDate.trim();
			// Inputs must carry a date and a time in the built pattern, and the appended zone name
			// makes them parse in the user's zone.
			String tzStartDate = hStartDate + " "+ tzone;
			SimpleDateFormat sdfStart = new SimpleDateFormat(sTargetFormatDate+" z");
			start = sdfStart.parse(tzStartDate);

			hEndDate = hEndDate.trim();
			String tzEndDate = hEndDate + " "+ tzone;
			SimpleDateFormat sdfEnd = new SimpleDateFormat(sTargetFormatDate+" z");
			end = sdfEnd.parse(tzEndDate);

			Date nowDate = new Date();
			DateFormatHelper dateFom = new DateFormatHelper();
			// "Today" goes through the same pattern and zone as the inputs, so all three dates
			// compare on the same basis.
			String todayDate = dateFom.formatDate(nowDate, sTargetFormatDate,tzone);

			todayDate = todayDate.trim();
			String tztodayDate = todayDate + " "+ tzone;
			SimpleDateFormat sdftodayDate = new SimpleDateFormat(sTargetFormatDate+" z");
			Date today = sdftodayDate.parse(tztodayDate);

			// Date.compareTo returns exactly -1, 0 or 1, so the equality tests below cover every
			// case.
			int startCompValue = start.compareTo(today);
			int endCompValue = end.compareTo(today);

			// -2: a date lies before today, otherwise the sign of end compared to start; -3 (below): a
			// date or the session format does not parse
			if(startCompValue == -1 || endCompValue == -1){
				errorNum = -2;
			}else{
				int compValue = end.compareTo(start);
				if(compValue == -1){
					errorNum = -1;
				}else if(compValue == 0){
					errorNum = 0;
				}else if(compValue == 1){
					errorNum = 1;
				}
			}
		}catch(Exception e){
			errorNum = -3;
		}
		StringBuffer retMsg = new StringBuffer(50);
		retMsg.append(errorNum);
		return retMsg.toString();
	}
}
