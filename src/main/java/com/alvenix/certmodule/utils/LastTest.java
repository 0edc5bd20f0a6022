/*
 * Snapshot of an in-progress test, stored as JSON through Preferences so it can be resumed.
 * setLastTest builds and saves a fresh snapshot. updateLastTest reloads it, records one answer and
 * the current position, then saves it back, and getLastTest restores it with Gson. getDesc builds
 * a display label whose wording depends on the test kind and on whether the app is a cert project.
 */
package com.alvenix.certmodule.utils;

import com.google.gson.Gson;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.entity.event.Subject;

import java.util.ArrayList;

public class LastTest {
	/**
	 * Gson serializes private fields too, so each question's selectedNum answer is saved along
	 * with the public fields.
	 */
	private ArrayList<Question> questions;
	public int testType;
	public String testTypeSub;
	public long date;
	public String year;
    public String testTitle;
	public int lastQuestionNum = 0;
	private String event_code;
    public boolean isShowingAnswer;

	public String getQuestions() {
		Gson gson = new Gson();
		return gson.toJson(questions);
	}

	public String getDesc() {
		CertModuleApplication app = CertModuleApplication.getInstance();
		String result = "";
		if(testType == TestActivity.TEST_KIND_PRIVIOUS) {
			try {
				if(app.isCertProject()) {
					// testTypeSub is split into its first two characters and the rest, e.g. "0312"
					// gives sub "03" and num "12"; a string shorter than two characters throws,
					// and the catch falls back to the plain label.
					String sub = testTypeSub.substring(0,2);
					String num = testTypeSub.substring(2);
					String eventInfo = app.getString(R.string.event_number_title, "20", sub, num);
					result = app.getString(R.string.privious_test) + "(" + eventInfo + ")";
				} else {
					result = year + "년 " + app.getTestTitle(testTypeSub);
				}
			} catch (Exception e) {
				result = app.getString(R.string.privious_test);
			}
		} else if(testType == TestActivity.TEST_KIND_SIMUL_TEST) {
			result = app.getString(R.string.simul_test);
		} else if(testTypeSub == null || testTypeSub.equals("0")) {
			result = app.getString(R.string.all_subject);
		} else {
			if(app.isCertProject()) {
				String subName = Subject.subjectTitle(event_code,testTypeSub);
				result = app.getString(R.string.subject_test) + " - " + subName;
			}
			else{
				// Expects testTypeSub shaped as "part_part", e.g. "2020_1" gives "2020" and "1"; a
				// value without an underscore makes arr[1] throw out of getDesc.
				String[] arr = testTypeSub.split("_");
				result = arr[0] +"년 " + app.getTestTitle(arr[1]) + " " + testTitle;
			}
		}
		return result;
	}

	public String getPreferenceKey() {
		return event_code + "_lastTest";
	}

	public static LastTest getLastTest() {
		String str = Preferences.getLastTest();
		// Returns null when no snapshot has been saved.
		if(str == null) { return null; }
		else {
			Gson gson = new Gson();
			return gson.fromJson(str, LastTest.class);
		}
	}

	public static void updateLastTest(int lastNum, int selectedNum, boolean isShowingAnswer) {
		// Requires that a snapshot exists and that lastNum is a valid index into its questions;
		// the whole object is read, changed and rewritten on every answer.
		LastTest lt = getLastTest();
		lt.questions.get(lastNum).selectedNum = selectedNum;
		lt.date = System.currentTimeMillis();
		lt.lastQuestionNum = lastNum;
		lt.isShowingAnswer = isShowingAnswer;
		Preferences.setLastTest(lt);
	}

	public static void removeLastTest() {
		Preferences.removeLastTest();
	}

	public static void setLastTest(ArrayList<Question> questions, int testType, String testTypeSub, String year, String title, boolean isShowingAnswer) {
	    LastTest lastTest = new LastTest();
		lastTest.questions = questions;
		lastTest.testType = testType;
		lastTest.testTypeSub = testTypeSub;
		lastTest.year = year;
		// Ties the snapshot to the event code current at save time, which getPreferenceKey and
		// getDesc later read.
		lastTest.event_code = Event.crrEventCode();
		lastTest.date = System.currentTimeMillis();
		lastTest.testTitle = title;
		lastTest.isShowingAnswer = isShowingAnswer;
		Preferences.setLastTest(lastTest);
	}

}
