/*
 * Binds one timeline row and wires its three popups. The constructor builds the popups and their
 * handlers once. setData runs on every bind: it stores the row's TimeLineData and rebuilds the
 * menus, so each handler acts on whatever data was bound last. Picking a base year recalculates
 * the pass result on that data and then asks the owning adapter to redraw. That adapter is set
 * only by init, so holders meant to use the year popup must be created through init.
 */
package com.alvenix.certmodule.view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.adapter.TimeLineAdapter;
import com.alvenix.certmodule.entity.SubjectScoreData;
import com.alvenix.certmodule.entity.TimeLineData;
import com.alvenix.certmodule.entity.event.Event;
import com.alvenix.certmodule.view.IconizedMenu;
import com.alvenix.certmodule.view.SubjectHistoryCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Row of one finished test: event icon, test and event titles, date, the total and per-subject
 * scores, a popup to retake the wrong answers (0 = all subjects, else the subject code in the cert
 * project and i+1 for the subject at sorted index i in gosi, as TimeLineData.takeFalse reads it), a PDF menu and, for gosi previous/simulated tests, the base year of the pass check.
 */
public class TimeLineViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    private TimeLineAdapter adapter;
    /**
     * Null until the first setData. The handlers read it at click time, not when they are created.
     */
    private TimeLineData timeLineData;

    private ImageView ivIcon;
    private TextView tvTitle, tvEventTitle, tvDate;
    private SubjectHistoryCell totalCell;
    private Button btnYear;
    private PopupMenu falsePopup;
    private PopupMenu yearPopup;
    private IconizedMenu pdfPopup;
    private int[] subjectCellList = new int[]{R.id.subject_1, R.id.subject_2, R.id.subject_3, R.id.subject_4, R.id.subject_5, R.id.subject_6, R.id.subject_7};

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches rows itself.
     */
    public static TimeLineViewHolder init(ViewGroup parent, TimeLineAdapter adapter) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_time_line, parent, false);
        TimeLineViewHolder viewHolder = new TimeLineViewHolder(root);
        viewHolder.adapter = adapter;
        return viewHolder;
    }

    public TimeLineViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();

        ivIcon = itemView.findViewById(R.id.iv_event_icon);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvEventTitle = itemView.findViewById(R.id.tv_event_title);
        tvDate = itemView.findViewById(R.id.tv_date);
        totalCell = itemView.findViewById(R.id.subject_total);
        btnYear = itemView.findViewById(R.id.btn_year);
        View btnFalse = itemView.findViewById(R.id.btn_false);
        View btnPdf = itemView.findViewById(R.id.btn_save_pdf);

        falsePopup = new PopupMenu(mContext, btnFalse);
        falsePopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The item id is the subject selector that setData assigned, turned into a string.
                // The all-subjects item therefore sends "0".
                timeLineData.takeFalse(mContext, menuItem.getItemId() + "");
                return false;
            }
        });
        btnFalse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                falsePopup.show();
            }
        });

        pdfPopup = new IconizedMenu(mContext, btnPdf);
        pdfPopup.getMenuInflater().inflate(R.menu.menu_pdf, pdfPopup.getMenu());
        pdfPopup.setOnMenuItemClickListener(new IconizedMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Only the action_pdf_mail item passes true; any other item in menu_pdf passes
                // false.
                timeLineData.takePdf(mContext, menuItem.getItemId() == R.id.action_pdf_mail);
                return false;
            }
        });
        btnPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdfPopup.show();
            }
        });
        // PDF prints exist for the cert project only.
        if (!CertModuleApplication.getInstance().isCertProject()) {
            btnPdf.setVisibility(View.GONE);
        }

        yearPopup = new PopupMenu(mContext, btnYear);
        yearPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Each year item's id is the year parsed from its string in setData. Appending ""
                // turns it back into the same year string.
                timeLineData.reCalculatePass(menuItem.getItemId() + "");
                // Redraws every row, so this row rebinds and shows the new pass result and base
                // year text.
                adapter.notifyDataSetChanged();
                return false;
            }
        });
        btnYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yearPopup.show();
            }
        });
    }

    public void setData(TimeLineData data) {
        timeLineData = data;
        tvTitle.setText(data.test_title);
        tvEventTitle.setText(data.event_title);
        tvDate.setText(data.getDate());
        totalCell.setTimelineHeader(data);

        if (CertActivity.isPossibleImageLoad(mContext)) {
            Glide.with(mContext).load(UrlHelper.eventIcon(data.event_code)).into(ivIcon);
        }

        // The popup is reused across binds, so old items are cleared first. Otherwise a recycled
        // row would also list the previous test's subjects.
        falsePopup.getMenu().clear();
        falsePopup.getMenu().add(0, 0, 0, R.string.time_line_all_subject);
        // When record_data is null, the key list stays empty. Every subject cell is then hidden,
        // and only the all-subjects item remains.
        List<String> keys = new ArrayList<>();
        if (data.record_data != null) {
            keys.addAll(data.record_data.keySet());
        }
        Collections.sort(keys);
        for (int i = 0; i < subjectCellList.length; i++) {
            SubjectHistoryCell cell = itemView.findViewById(subjectCellList[i]);
            if (i < keys.size()) {
                cell.setVisibility(View.VISIBLE);
                SubjectScoreData subject = data.record_data.get(keys.get(i));
                cell.setTimelineSubject(subject);
                // In the cert project the id is subject_id parsed as an integer, so it must hold
                // digits or parseInt throws. Elsewhere it is the 1-based sorted position, so the
                // second sorted subject gets id 2.
                int id = CertModuleApplication.getInstance().isCertProject() ? Integer.parseInt(subject.subject_id) : i + 1;
                // Order i+1 lists subjects in sorted order after the all-subjects item, which has
                // order 0.
                falsePopup.getMenu().add(0, id, i + 1, subject.subject_title);
            } else {
                cell.setVisibility(View.GONE);
            }
        }

        // Gosi previous and simulated tests pass against a year's cut line; the user may pick another year.
        boolean hasYear = !CertModuleApplication.getInstance().isCertProject()
                && (data.test_type == TestActivity.TEST_KIND_PRIVIOUS || data.test_type == TestActivity.TEST_KIND_SIMUL_TEST);
        // Visibility is set both ways on every bind because a recycled holder may previously have
        // shown another test type.
        btnYear.setVisibility(hasYear ? View.VISIBLE : View.GONE);
        if (hasYear) {
            btnYear.setText(mContext.getString(R.string.time_line_base_year, data.year));
            // Cleared for the same recycling reason. When hasYear is false the menu is left as it
            // was, but its button is hidden.
            yearPopup.getMenu().clear();
            for (String year : Event.event(data.event_code).getYears()) {
                // The year strings of the row's event must be numeric, since each one becomes its
                // item id.
                yearPopup.getMenu().add(0, Integer.parseInt(year), 0, year + "년");
            }
        }
    }
}
