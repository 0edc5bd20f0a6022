/*
 * Binds one row of a RecyclerView test list: the title, a divider and, in the cert project only, a
 * PDF button with a popup menu. The row kind is fixed at creation, or with type -1 it is worked
 * out from each row's title at bind time. setData reinstalls the row's click listener on every
 * bind, choosing a previous test, the simulation list or a plain test by kind. In the cert project
 * it also sets the menu listener, which builds a document title and calls PdfHelper. popup exists
 * only when isCertProject is true, so the checks in the constructor and in setData must agree.
 */
package com.alvenix.certmodule.view_holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.entity.TestSelectData;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.PdfHelper;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.CertWithAdActivity;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.view.IconizedMenu;

public class TestSelectViewHolder extends RecyclerView.ViewHolder {
    public Context mContext;
    private TextView tvTitle;
    private ImageButton btnPdf;
    private View divider;
    private int type;
    /**
     * True when the holder was created with type -1. setData then picks the kind from each title.
     */
    private boolean typeFromTitle;
    private IconizedMenu popup;

    public static TestSelectViewHolder init(ViewGroup parent, int type){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_test_list, parent, false);
        return new TestSelectViewHolder(view, type);
    }

    public TestSelectViewHolder(View itemView, int type) {
        super(itemView);
        mContext = itemView.getContext();

        tvTitle = itemView.findViewById(R.id.tv_title);
        btnPdf = itemView.findViewById(R.id.btn_save_pdf);
        divider = itemView.findViewById(R.id.divider);

        this.type = type;
        typeFromTitle = type == -1;

        // Resolving selectableItemBackground from the theme gives the row the platform's
        // pressed-state background. Passing true follows attribute references through to a
        // resource id.
        TypedValue outValue = new TypedValue();
        mContext.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        itemView.setBackgroundResource(outValue.resourceId);
        itemView.setClickable(true);


        if(CertModuleApplication.getInstance().isCertProject()){
            popup = new IconizedMenu(itemView.getContext(), btnPdf);
            popup.getMenuInflater().inflate(R.menu.menu_pdf, popup.getMenu());
            final TestSelectViewHolder holder = this;
            btnPdf.setOnClickListener(view -> holder.popup.show());
        }else{
            btnPdf.setVisibility(View.GONE);
        }


    }

    public void setData(TestSelectData data, boolean is_last){
        tvTitle.setText(data.title);

        // Resolved again on every bind, since the list may reuse this holder for a row of another
        // kind.
        if(typeFromTitle){
            // data.title must be non-null. A title equal to the simul_test string gives
            // TEST_KIND_SIMUL_TEST, and any other title gives TEST_KIND_TAKE_QUESTION.
            if(data.title.equals(mContext.getString(R.string.simul_test)))
                type = TestActivity.TEST_KIND_SIMUL_TEST;
            else
                type = TestActivity.TEST_KIND_TAKE_QUESTION;
        }

        // INVISIBLE rather than GONE keeps the divider's space on every row, so non-last rows keep
        // the same height as the last one.
        if(is_last){
            divider.setVisibility(View.VISIBLE);
        }
        else{
            divider.setVisibility(View.INVISIBLE);
        }

        // Simulation rows always hide the PDF button. Other rows show it only when popup exists,
        // so outside the cert project it stays GONE as set in the constructor.
        if(type == TestActivity.TEST_KIND_SIMUL_TEST){
            btnPdf.setVisibility(View.GONE);
        } else if(popup != null){
            btnPdf.setVisibility(View.VISIBLE);
        }

        final TestSelectViewHolder holder = this;
        // The listener is replaced on each bind so it uses the current data. holder.type is read
        // when the click happens.
        itemView.setOnClickListener(view -> {

            if (holder.type == TestActivity.TEST_KIND_PRIVIOUS) {
                Question.priviousTest((CertActivity) mContext, data.code, data.year, data.title, true);
            } else if ((holder.type == TestActivity.TEST_KIND_SIMUL_TEST)) {
                Question.simulTestList((CertActivity) mContext, true);
            } else {
                Question.takeTest((CertActivity) mContext, data.code);
            }
        });

        // The menu listener is also reset per bind so the title and code match the bound row.
        if(CertModuleApplication.getInstance().isCertProject()) {
            popup.setOnMenuItemClickListener(item -> {

                String title = "";
                boolean is_test = false;
                // Previous-test rows join the event title, the row title and a fixed suffix with
                // spaces, with is_test false. Other kinds join with an underscore, so event "A"
                // and row "B" give "A_B", with is_test true.
                if (holder.type == TestActivity.TEST_KIND_PRIVIOUS) {
                    title = Event.crrEventTitle() + " " + data.title + " 기출문제";
                } else {
                    title = Event.crrEventTitle() + "_" + data.title;
                    is_test = true;
                }

                // The mail item passes true to PdfHelper and any other item passes false. mContext
                // must be a CertWithAdActivity.
                if (item.getItemId() == R.id.action_pdf_mail) {
                    PdfHelper.pdf((CertWithAdActivity) mContext, Event.crrEventCode(), holder.type, data.code, null, title, true, is_test);
                } else {
                    PdfHelper.pdf((CertWithAdActivity) mContext, Event.crrEventCode(), holder.type, data.code, null, title, false, is_test);
                }

                // Returning false reports the menu click as not consumed.
                return false;
            });
        }
    }
}
