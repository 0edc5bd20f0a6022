/*
 * Builds the main-menu grid from a JSON button list bundled as a raw resource, then turns each tap
 * into navigation. setMenuData picks the cert or gosi resource and reshapes the list for the
 * project and main flags. It puts an interrupted-study entry first when a LastTest is stored, and
 * the adapter binds each MainButton to a holder that keeps the button and the context. The
 * holder's onClick dispatches on the button's drawable id, and most actions first require a
 * current Event, sending the user to event selection otherwise. The context given to the adapter
 * must be a CertActivity, and for some buttons a MainActivity.
 */
package com.alvenix.certification_new_and.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvenix.certification_new_and.EventSelectActivity;
import com.alvenix.certification_new_and.MainActivity;
import com.alvenix.certification_new_and.R;
import com.alvenix.certification_new_and.activity.TakeTestActivity;
import com.alvenix.certification_new_and.entity.MainButton;
import com.alvenix.certmodule.CFCommon;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.ThemeHelper;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.ChatActivity;
import com.alvenix.certmodule.activity.FalseListActivity;
import com.alvenix.certmodule.activity.HistoryActivity;
import com.alvenix.certmodule.activity.KeywordSelectActivity;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.activity.TestSelectActivity;
import com.alvenix.certmodule.chat.activity.ChatRoomListActivity;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.LastTest;

import java.util.ArrayList;
import java.util.List;

public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.MainMenuViewHolder> {
    /**
     * Kept for binding and handed to every holder; click handling casts it to activity types, so
     * it must be an activity rather than an application context.
     */
    private Context mContext;
    /**
     * Reassigned, not refilled, by each setMenuData call; its order is the on-screen order of the
     * cells.
     */
    private List<MainButton> list = new ArrayList<>();

    public static class MainMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tvTitle, tvDescription;
        private ImageView ivIcon;
        /**
         * Set by setData on every bind and read by onClick, so a click acts on whichever button
         * was last bound to this recycled holder.
         */
        private MainButton mainButton;
        private Context mContext;

        public MainMenuViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            tvDescription = view.findViewById(R.id.tv_desc);
            ivIcon = view.findViewById(R.id.icon);

            // One listener covers the whole cell; the holder handles it itself so it can use the
            // button stored at bind time.
            view.setOnClickListener(this);
        }

        public void setData(Context context, MainButton mainButton) {
            // Tints every icon with the theme's primary color, whatever colors the drawable has.
            ivIcon.setColorFilter( ThemeHelper.PRIMARY_COLOR());
            ivIcon.setImageDrawable( ContextCompat.getDrawable(context, mainButton.getImageResource()) );
            tvTitle.setText(mainButton.title);
            tvDescription.setText(mainButton.desc);
            this.mainButton = mainButton;
            mContext = context;

        }

        @Override
        public void onClick(View v) {
            // Cast before the switch for every case, so a click throws ClassCastException if the
            // context is not a CertActivity, even for cases that cast to MainActivity instead.
            CertActivity a = (CertActivity)mContext;

            // The icon drawable id doubles as the action key: two buttons sharing an icon get the
            // same action, and an id with no case does nothing.
            switch (mainButton.getImageResource()) {
                case R.drawable.btn_gosi:
                    ( (MainActivity)mContext).changeProject( );
                    break;
                case R.drawable.btn_take_question:
                    // While a test run is active, this button reports analytics data instead of
                    // opening the test flow, and this check comes before the event check.
                    if ( CFCommon.isRunningTest()){
                        ( (MainActivity)mContext).testAnalyticsData();
                        return;
                    }
                    // Without a current event, event selection opens as a modal and the tap
                    // returns without opening the target screen.
                    if( Event.crrEvent() == null) {
                        a.modal(EventSelectActivity.class, null);
                        return;
                    }
                    a.push(TakeTestActivity.class, null);
                    break;
                case R.drawable.btn_keyword:
                    if( Event.crrEvent() == null) {
                        a.modal(EventSelectActivity.class, null);
                        return;
                    }
                    a.push(KeywordSelectActivity.class, null);
                    break;
                case R.drawable.btn_chat:
                    if( Event.crrEvent() == null) {
                        a.modal(EventSelectActivity.class, null);
                        return;
                    }
                    // Chat room ids use hyphens, so an event code like "a_b_c" becomes "a-b-c"; a
                    // running test always joins the "test" room instead.
                    String eventCode = Event.crrEvent().getCode().replace("_", "-");

                    ChatActivity.start( a , CFCommon.isRunningTest() ? "test" : eventCode );
                    break;
                case R.drawable.btn_simul_test:
                    if( Event.crrEvent() == null) {
                        a.modal(EventSelectActivity.class, null);
                        return;
                    }
                    Question.simulTestList(a , false);
                    break;
                case R.drawable.btn_privious_test:
                    // A running test takes precedence here too and opens the "test" chat room.
                    if ( CFCommon.isRunningTest()){
                        ChatActivity.start( a , "test" );
                        return;
                    }
                    if( Event.crrEvent() == null) {
                        a.modal(EventSelectActivity.class, null);
                        return;
                    }
                    String event = Event.crrEvent().getCode();
                    // The drive1 and drive2 events get no previous-exam selection; they get the
                    // simulated test list plus a long toast with the drive_privious message.
                    if (!event.equals("drive1") && !event.equals("drive2")) {
                        Bundle b = new Bundle();
                        b.putInt(TestSelectActivity.TEST_TYPE, TestActivity.TEST_KIND_PRIVIOUS);
                        a.push(TestSelectActivity.class, b);
                    } else {
                        Question.simulTestList(a , false);
                        Toast.makeText(mContext , mContext.getString(R.string.drive_privious), Toast.LENGTH_LONG ).show();
                    }
                    break;
                case R.drawable.btn_cert:
                    ( (MainActivity)mContext).changeProject();
                    break;
                case R.drawable.btn_show_false:
                    a.push(FalseListActivity.class, null);
                    break;
                case R.drawable.btn_last_test:
                    // Passes whatever LastTest holds; setMenuData only adds this button when a
                    // stored last test exists.
                    TestActivity.startLastTest(a, LastTest.getLastTest() );
                    break;
                case R.drawable.study_group:
                    if( Event.crrEvent() == null) {
                        a.modal(EventSelectActivity.class, null);
                        return;
                    }
                    a.modal(ChatRoomListActivity.class , null);
                    break;
                case R.drawable.btn_check_result:
                    a.push(HistoryActivity.class , null);
                    break;
            }
        }

    }

    /**
     * Builds the menu at once, so the list is filled before the RecyclerView first asks for a
     * count.
     */
    public MainMenuAdapter(Context context){
        mContext = context;
        setMenuData();
    }

    /**
     * Public, so it can be called again to rebuild the menu; it ends with a full
     * notifyDataSetChanged.
     */
    public void setMenuData() {
        list.clear();
        Gson gson = new Gson();

        // A cert project reads main_button, any other project reads main_button_gosi.
        int resId = CertModuleApplication.getInstance().isCertProject() ? R.raw.main_button : R.raw.main_button_gosi;

        list = gson.fromJson(CFCommon.getStringFromTxtFile( CertModuleApplication.getInstance() , resId), new TypeToken<List<MainButton>>(){}.getType() );

        // In a gosi project the last JSON entry is replaced by a fixed btn_cert entry, which
        // onClick maps to changeProject. Example: five entries become four plus the cert button,
        // still five.
        if( CertModuleApplication.getInstance().isGosiProject() ) {
            list.remove(list.size()-1);
            MainButton mainButton = new MainButton();
            mainButton.iconRes = "btn_cert";
            mainButton.title = "자격증 기출문제";
            mainButton.desc = "자격증을 취득하여 가산점을 받으세요.";
            list.add(mainButton);
        }

        // Outside the main app one more trailing entry is dropped; combined with the gosi case,
        // five JSON entries end as four.
        if( !CertModuleApplication.getInstance().isMain() ) list.remove(list.size() - 1 );

        // Drops a leading last-test entry coming from the JSON so that at most one appears after
        // the prepend below; this expects the list to be non-empty here.
        if( list.get(0).iconRes.equals("btn_last_test") ) {
            list.remove(0);
        }

        CertLog.d( Event.crrEventCode() );
        LastTest lastTest = LastTest.getLastTest();
        // Only a stored LastTest yields this first cell, whose description joins the test's
        // description and its formatted date with " - ".
        if( lastTest != null ) {
            String date = CFCommon.formatTimeString( lastTest.date );
            String title = lastTest.getDesc();
            MainButton mainButton = new MainButton();
            mainButton.iconRes = "btn_last_test";
            mainButton.desc = title + " - " + date;
            mainButton.title = "중단된 공부";
            list.add(0, mainButton);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MainMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from( parent.getContext() ).inflate(R.layout.cell_main_button, parent, false);
        return new MainMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MainMenuViewHolder holder, int position) {
        MainButton item = list.get(position);
        // Passes the adapter's context rather than the parent's, so onClick can cast it to the
        // activity.
        holder.setData(mContext, item);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
