/*
 * Runs a multiple-choice test screen. Questions arrive as a JSON list in the launch extras, or in
 * saved state, and are turned into Question objects shown one per page in a ViewPager. The page
 * fragments report answer clicks and scrolling back through the listener interface. A floating
 * button expands into a toolbar for navigation, info and explanation, and its height follows the
 * current question's position, with timers re-placing it after page changes and toolbar
 * animations. For three test kinds, progress is also written through LastTest so an unfinished
 * test can be resumed. Finishing counts unanswered questions, asks for confirmation, then sends
 * the data and opens the results screen.
 */
package com.alvenix.certmodule.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.ThemeHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.fragment.QuestionFragment;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.LastTest;
import com.alvenix.certmodule.utils.TakeTestStatus;
import com.alvenix.certmodule.view.ExampleLayout;
import com.alvenix.certmodule.view.QuestionLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TestActivity extends CertActivity implements QuestionFragment.OnFragmentInteractionListener {

    public static String INTENT_KEY_QUESTION = "intent_key_question";

	/**
	 * Codes passed as testType. Only kinds 1 to 3 are recorded as the last test and cleared on
	 * finish. Kind 6 opens modally and gets no subtitle, no menu and no finish dialog.
	 */
	public static int TEST_KIND_PRIVIOUS = 1;
	public static int TEST_KIND_SIMUL_TEST = 2;
	public static int TEST_KIND_TAKE_QUESTION = 3;
	public static int TEST_KIND_FALSE = 4;
	public static int TEST_KIND_KEYWORD = 5;
	public static int TEST_KIND_ONE_QUESTION = 6;
	public static int TEST_KIND_STATISCTIC_QUESTION = 7;
	public static int TEST_KIND_STATISCTIC_ANSWER_QUESTION = 8;
	public static int TEST_KIND_STATISCTIC_FALSE_QUESTION = 9;

    private ViewPager viewPager;
	private QuestionPagerAdapter questionPagerAdapter;
	private ArrayList<Question> questions;
	/**
	 * Cleared while the navigation screen drives page changes through the broadcast receiver, so
	 * its jumps do not re-place the FAB. Set again when that screen sends its unregister action.
	 */
	private boolean needResetFabPosition = true;
	private boolean isShowingAnswer;
	
	private int testType;
	private String testTypeSub;
	private String year;
	private FABToolbarLayout fabToolbarLayout;
	private FloatingActionButton fab;
	
	//change view pager listener : 페이지가 바뀌면 부제목과 fab의 위치를 변경
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		// The FAB is re-placed only when the page change did not come from a navigation broadcast.
		@Override public void onPageSelected(int position) {
			setSubTitle();
			if(needResetFabPosition){
				setFabPosition();
			}
		}
		
		@Override public void onPageScrollStateChanged(int state) {
			// Starting a drag collapses an open toolbar back into the FAB.
			if(state == ViewPager.SCROLL_STATE_DRAGGING ){
				if(fabToolbarLayout.isToolbar()){
					hideToolBar(true);
				}
			}
		}
		
		@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	};
	
	//sub menu click listener
	View.OnClickListener clkFabSubMenu = new View.OnClickListener() {
		// The info and explain screens get the extras of the question on the current page. Any
		// sub-menu choice then collapses the toolbar.
		@Override public void onClick(View view) {
			if(view.getId() == R.id.question_move){
				QuestionNaviActivity.navi(TestActivity.this);
			}
			if(view.getId() == R.id.question_info){
				Question question = questions.get(viewPager.getCurrentItem());
				modal(QuestionInfoActivity.class,  question.getExtraForIntent());
			}
			if(view.getId() == R.id.question_explain){
				Question question = questions.get(viewPager.getCurrentItem());
				modal(ExplainActivity.class, question.getExtraForIntent());
			}
			hideToolBar(true);
		}
	};
	
	//question moved broadcast receiver
	public BroadcastReceiver questionMove = new BroadcastReceiver() {
		// Either detaches itself and restores FAB placement on the navigation screen's unregister
		// action, or jumps to the question number that screen sent.
		@Override
		public void onReceive(Context context, Intent intent) {
			CertLog.d(intent.getAction());

			//unreceive
			if(intent.getAction().equals(QuestionNaviActivity.UNREGISTER)){
				unregisterReceiver(this);
				needResetFabPosition = true;
				setFabPosition();
			}else{
				needResetFabPosition = false;
				//question move
				int i = intent.getIntExtra(QuestionNaviActivity.CURRENT_QUESTION, 1);
				viewPager.setCurrentItem(i - 1, false);
			}
		}
	};

    /**
     * A single-question test opens modally. Every other kind is pushed like a normal screen.
     */
    public static void startTest(CertActivity certActivity, String questionsJson, int testType , String testTypeSub, String testTitle, String year,  boolean isShowingAnswer) {
        Bundle bundle = new Bundle();
        bundle.putString("questions", questionsJson);
		bundle.putInt("testType", testType);
		bundle.putString("test_type_sub", testTypeSub);
		bundle.putString("test_title", testTitle);
        bundle.putString("year", year);
		bundle.putBoolean("showingAnswer", isShowingAnswer);
		if(testType == TEST_KIND_ONE_QUESTION){
			certActivity.modal(TestActivity.class, bundle);
		}else{
			certActivity.push(TestActivity.class, bundle);
		}
	}
	
	/**
	 * Uses the same extras as startTest, plus the saved page index under "last_question", which
	 * onCreate hands to the pager so the test resumes where it stopped. It is always pushed.
	 */
	public static void startLastTest(CertActivity certActivity, LastTest lastTest) {
        Bundle bundle = new Bundle();
        bundle.putString("questions", lastTest.getQuestions());
		bundle.putInt("testType", lastTest.testType);
		bundle.putString("test_type_sub", lastTest.testTypeSub);
		bundle.putString("test_title", lastTest.testTitle);
        bundle.putString("year", lastTest.year);
		bundle.putInt("last_question", lastTest.lastQuestionNum);
		bundle.putBoolean("showingAnswer", lastTest.isShowingAnswer);
		
        certActivity.push(TestActivity.class, bundle);
	}
	
	private void setQuestionData(Bundle savedInstanceState){
        // A recreated screen takes the questions with the answers chosen so far from its saved state.
        String source  = savedInstanceState == null ? getIntent().getStringExtra("questions") : savedInstanceState.getString("questions");
        Gson gson = new Gson();
        Type collectionType = new TypeToken<List<Question>>(){}.getType();
        questions = gson.fromJson(source, collectionType);

		// A missing extra means kind 1, and a missing answer-mode extra means answers are shown.
		testType = getIntent().getIntExtra("testType", TEST_KIND_PRIVIOUS);
		testTypeSub = getIntent().getStringExtra("test_type_sub");
        year = getIntent().getStringExtra("year");
		isShowingAnswer = getIntent().getBooleanExtra("showingAnswer", true);

		String title = getIntent().getStringExtra("test_title");
		// Recording only on a first creation keeps recreation, such as a rotation, from
		// overwriting the stored last test. onClickExam then updates that record answer by answer.
		if(savedInstanceState == null && (testType == TEST_KIND_PRIVIOUS || testType == TEST_KIND_SIMUL_TEST || testType == TEST_KIND_TAKE_QUESTION)){
			LastTest.setLastTest(questions, testType, testTypeSub, year, title, isShowingAnswer);
		}
		getSupportActionBar().setTitle(title);
	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		// Loaded first because the layout branch and the pager adapter below read the question
		// list and the test kind.
		setQuestionData(savedInstanceState);

        if(CertModuleApplication.getInstance().isCertProject()){
			setTheme(R.style.CertModuleTheme);
		}else{
			setTheme(R.style.GosiModuleTheme);
		}

		
		// In test-run mode a plain layout shows only the first question with its five choices. The
		// pager, adapter and FAB fields stay null in this branch.
		if(CFCommon.isRunningTest()){
			setContentView(R.layout.activity_test_test);
			setTest();
			super.onCreate(savedInstanceState);
			
		}else{
		
       		setContentView(R.layout.activity_test);
		 	super.onCreate(savedInstanceState);
		  	findViewById(R.id.fabtoolbar_toolbar).setBackground(ThemeHelper.QUESTION_TOOLBAR_BG());
		  	fabToolbarLayout = findViewById(R.id.fabtoolbar);
		  	fab = findViewById(R.id.fabtoolbar_fab);
          	fab.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  showToolBar();
              }
          });
	  		
	  		// Once the show-animation time has passed, the FAB is placed and the container made
	  		// visible. The timer thread hands this to the UI thread, because views may only be
	  		// touched there.
	  		int aniDuration = getResources().getInteger(R.integer.fab_layout_showDuration);
	  		Timer timer = new Timer();
	  		timer.schedule(new TimerTask() {
	  			public void run() {
	  				TestActivity.this.runOnUiThread(new Runnable() {
	  					public void run() {
	  						setFabPosition();
	  						findViewById(R.id.fabtoolbar_container).setVisibility(View.VISIBLE);
	  					}
	  				});
	  			}
	  		}, aniDuration);

	  		//view pager
	  		viewPager = findViewById(R.id.viewpager);
	  		questionPagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager());	   
	  		viewPager.setAdapter(questionPagerAdapter);
	  		viewPager.addOnPageChangeListener(pageChangeListener);
	  		// Opens on the page index from startLastTest, otherwise on the first page. The
	  		// subtitle is then set directly rather than waiting for a page-change callback.
	  		viewPager.setCurrentItem(getIntent().getIntExtra("last_question", 0), false);

	  		//sub menus
            findViewById(R.id.question_move).setOnClickListener(clkFabSubMenu);
            findViewById(R.id.question_info).setOnClickListener(clkFabSubMenu);
            findViewById(R.id.question_explain).setOnClickListener(clkFabSubMenu);
            setSubTitle();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Answers live inside the question objects, so saving the whole list as JSON is what keeps
		// chosen answers across recreation.
		outState.putString("questions", new Gson().toJson(questions));
	}

	public void setSubTitle(){
		if(testType == TEST_KIND_ONE_QUESTION){return;}
        // The number is 1-based: page index 2 of a 10-question list shows question 3 of 10.
        String sub = (viewPager.getCurrentItem() + 1) + "번 문제" + " (총 "+ questions.size() + "문제)";
        getSupportActionBar().setSubtitle(sub);
	}

	public int getCurrentQuestionNumber(){
		return viewPager.getCurrentItem() + 1;
	}
	
	public int getQuestionsCount(){
		// Always equal to questions.size(), since the adapter counts that list.
		return questionPagerAdapter.getCount();
	}
    
    @SuppressWarnings("deprecation")
	public void setFabPosition(){
		float ad_height = getResources().getDimension(R.dimen.ad_view_height); 
		
		try{
	    	DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			
			//===========================================  
			// fab position 
			//==========================================
			FloatingActionButton fab = findViewById(R.id.fabtoolbar_fab);
			int fabRight = getResources().getDimensionPixelOffset(R.dimen.caculate_fab_right);
			// Right alignment: x = screen width − (right offset + FAB width), e.g. 1080 − (40 +
			// 168) = 872.
			fab.setX(displaymetrics.widthPixels - (fabRight + fab.getWidth()));
			
			RelativeLayout menu = findViewById(R.id.fabtoolbar_container);
			// Finds the current page's fragment by the tag FragmentPagerAdapter gives each
			// fragment: "android:switcher:", the pager id, ":", and the position.
			QuestionFragment current = (QuestionFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
			
			float quarter = getResources().getDimension(R.dimen.activity_margin_quarter);
			
			float movePosition = displaymetrics.heightPixels - current.getQuestionPosition() + (quarter * 3);
			//keep the menu above the ad
			float minPosition = ad_height + quarter;
			if(movePosition < minPosition){
				movePosition = minPosition;
			}
		
			menu.animate().translationY(-movePosition).withLayer();
	        
	        LinearLayout sub = findViewById(R.id.fabtoolbar_toolbar);
	        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) sub.getLayoutParams();
	        p.bottomMargin = (int)(movePosition - quarter);
	        sub.setLayoutParams(p);
		}catch(Exception e){}

	}

	/**
	 * The container's y is scrollY − ad height − 2 half margins, less the action bar and status
	 * bar heights when these resolve. It is capped at screen height − ad − container height − half
	 * margin, less the same bars. Example: scrollY 1200, ad 150, half 20, bars 168 and 72 give
	 * 770; the cap with screen 1920 and container 200 is 1310, so y stays 770.
	 */
	public void setGosiFabPosition(int scrollY){
		float ad_height = getResources().getDimension(R.dimen.ad_view_height);
        float quarter = getResources().getDimension(R.dimen.activity_margin_half);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		RelativeLayout menu = findViewById(R.id.fabtoolbar_container);
		float position = scrollY - ad_height - 2 * quarter;
		float maxPossibleY = displaymetrics.heightPixels - ad_height - menu.getHeight() - quarter;


		TypedValue tv = new TypedValue();
		int actionBarHeight;
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
			position -= actionBarHeight;
			maxPossibleY -= actionBarHeight;
		}

		int statuesHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeight;
		if(statuesHeightId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(statuesHeightId);
			position -= statusBarHeight;
			maxPossibleY -= statusBarHeight;
		}

		menu.setY(position > maxPossibleY ? maxPossibleY : position);

		//===========================================
		// fab position
		//==========================================
		FloatingActionButton fab = findViewById(R.id.fabtoolbar_fab);
		int fabRight = getResources().getDimensionPixelOffset(R.dimen.caculate_fab_right);
		fab.setX(displaymetrics.widthPixels - (fabRight + fab.getWidth()));

		LinearLayout sub = findViewById(R.id.fabtoolbar_toolbar);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) sub.getLayoutParams();
		float dif = getResources().getDimensionPixelSize(R.dimen.activity_margin_half);
		// Toolbar bottom margin is screen height − scrollY + half margin, but never less than the
		// ad height.
		float bottomMargin = displaymetrics.heightPixels - scrollY + dif ;
		if(bottomMargin < ad_height){
			bottomMargin = ad_height;
		}
		p.bottomMargin = (int)bottomMargin;
		sub.setLayoutParams(p);
	}
	
	/**
	 * After the animation time, the FAB reappears and is re-placed only when asked. The scroll
	 * callbacks pass false because setGosiFabPosition places it from the scroll value instead.
	 */
	private void hideToolBar(final boolean needAfterAni){
		fabToolbarLayout.hide();
		reSetFabPosition(needAfterAni);
	}
	
	/**
	 * The FAB is hidden only once the toolbar's show-animation time has passed.
	 */
	private void showToolBar() {
		fabToolbarLayout.show();
		int aniDuration = getResources().getInteger(R.integer.fab_layout_showDuration);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				TestActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						fab.setVisibility(View.INVISIBLE);
					}
				});
			}
		}, aniDuration);
	}
	
	private void reSetFabPosition(final boolean needAfterAni){
		int aniDuration = getResources().getInteger(R.integer.fab_layout_showDuration);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				TestActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						fab.setVisibility(View.VISIBLE);
						if(needAfterAni){
							setFabPosition();
						}
					}
				});
			}
		}, aniDuration);
	}
	
	@Override
	public void showNextQuestion() {

		if(testType == TEST_KIND_ONE_QUESTION){
			super.onBackPressed();
			return;
		}
		//next exams
		int next = viewPager.getCurrentItem() + 1;
		if(next >= 0 && questions.size() > next){
			viewPager.setCurrentItem(next, true);
			hideToolBar(true);
		}else{
			testFinish();
		}
	}

	@Override
	public void onClickExam(int currentNum, int examNo) {
		// currentNum is a 0-based list index. The choice stored here is what testFinish counts and
		// what onSaveInstanceState saves.
		questions.get(currentNum).selectedNum = examNo;

		//save last test
		if(testType == TEST_KIND_PRIVIOUS || testType == TEST_KIND_SIMUL_TEST || testType == TEST_KIND_TAKE_QUESTION){
			LastTest.updateLastTest(currentNum, examNo, isShowingAnswer);
		}
	}

	@Override
	public void onQuestionScrollChanged(int scrollY) {
		if(fabToolbarLayout.isToolbar()){
			hideToolBar(false);
		}
		setGosiFabPosition(scrollY);
	}
	
	@Override
	public void onQuestionEndScroll(int scrollY) {
		setGosiFabPosition(scrollY);
	}
	
	@Override
	public void onClickShowExplain(Question question) {

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if(testType == TEST_KIND_ONE_QUESTION){
			return true;
		}
		getMenuInflater().inflate(R.menu.menu_test_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Send opens the same finish check as passing the last question.
		if (id == R.id.action_send) {
			testFinish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public void onBackPressed() {
		// Only a single-question test closes directly. Other kinds ask first, and confirming
		// leaves without a result and without clearing the stored last test.
		if(testType == TEST_KIND_ONE_QUESTION){
			super.onBackPressed();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.test_finish));
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				TestActivity.super.onBackPressed();
			}
		});
        builder.setCancelable(false);
        builder.create().show();
    }
	
	/**
	 * A selectedNum of 0 means unanswered. All of these are counted, but only the first three are
	 * listed, 1-based and comma-joined. Unanswered indexes 1, 4, 6 and 9 give "2,5,7" with a count
	 * of 4, which selects the over-three message.
	 */
	public void testFinish(){
		//check all exams
		String numberList = "";
		int notSelectedCount = 0;
		int count = questions.size();
		for (int i = 0; i < count; i++) {
			if(questions.get(i).selectedNum == 0){
				if(notSelectedCount < 3){
					numberList += (i + 1) + ",";
				}
				notSelectedCount++;
			}
		}
		// Drops the trailing comma; an empty list is left as it is.
		if(numberList.length() > 1){
			numberList = numberList.substring(0, numberList.length() - 1);			
		}
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		String alertMessage;
		String negativeTitle;
		CertModuleApplication app = CertModuleApplication.getInstance();
		if(notSelectedCount != 0){
			alertMessage = app.getString(R.string.test_finish_no_complete_message, notSelectedCount, numberList);
			if(notSelectedCount > 3) alertMessage = app.getString(R.string.test_finish_no_complete_message_over_count_3, notSelectedCount, numberList);
			negativeTitle = app.getString(R.string.test_finish_no_complete_negative_button_title);
		}else{
			alertMessage = app.getString(R.string.test_finish_complete_message);
			negativeTitle = app.getString(R.string.test_finish_complete_negative_button_title);
		}

		builder.setMessage(alertMessage);
		builder.setNegativeButton(negativeTitle, null);
		// Confirming clears the stored last test for the three recorded kinds, then shows the
		// result.
		builder.setPositiveButton(app.getString(R.string.test_finish_complete_positive_button_title), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				if(testType == TEST_KIND_PRIVIOUS || testType == TEST_KIND_SIMUL_TEST || testType == TEST_KIND_TAKE_QUESTION){
					LastTest.removeLastTest();
				}
				showResult();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
		
	}
	
	private void showResult(){
		// For a taken-question test outside the cert project, the sub type is marked complete
		// under its full key. It is then cut to the part after its last underscore before sending,
		// e.g. "a_b_c" becomes "c".
		if(!CertModuleApplication.getInstance().isCertProject() && testType == TEST_KIND_TAKE_QUESTION){
			TakeTestStatus.testComplete(testTypeSub);
			CertModuleApplication.getInstance().test_complete.put(testTypeSub, true);
			String[] s = testTypeSub.split("_");
			testTypeSub = s[s.length - 1];
		}
		CFCommon.sendTestData(questions, this, testType, testTypeSub, year);
		ResultActivity.result(this, questions, testType);
		// Closes the test after starting the result screen, so Back from the results does not
		// return here.
		finish();
	}
	
	
	
	private void setTest(){
 		// Needs at least one question, since index 0 is read. Each of the five fixed choice views
 		// is filled as a simulated-test kind.
 		Question q = questions.get(0);
 		QuestionLayout qLayout = findViewById(R.id.question_layout);
 		qLayout.setQuestion(q);
 		
 		int[] resIds ={
 				R.id.exam1,
 				R.id.exam2,
 				R.id.exam3,
 				R.id.exam4,
 				R.id.exam5
 		};
 		
 		for(int i = 0; i < resIds.length ; i ++){
 			ExampleLayout e = findViewById(resIds[i]);
 			e.setExample(q, TEST_KIND_SIMUL_TEST, isShowingAnswer);
 		}
 		
	}
	
	/**
	 * Each page's fragment gets its own JSON copy of the question, so chosen answers reach this
	 * list only through onClickExam.
	 */
	private class QuestionPagerAdapter extends FragmentPagerAdapter {
	
	    public QuestionPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }
	    
	    @Override
	    public Fragment getItem(int position) {
	        
	    	// An out-of-range position yields null; getCount equals the list size, so positions
	    	// the pager asks for fall in range.
	    	if(position >= 0 && questions.size() > position){
        		Question question =  questions.get(position);
	        	String questionJson = (new Gson()).toJson(question);
	        	return QuestionFragment.newInstance(questionJson, position, testType, isShowingAnswer);
        	  }
	    	return null;
	    }
	   
		@Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        super.destroyItem(container, position, object);
	    }
	    
	    @Override
	    public int getCount() {
	        return questions.size();
	    }
	}

}
