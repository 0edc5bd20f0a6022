/*
 * Shows one past exam session as a list cell: its icon, title and date, a row of up to seven
 * per-subject result cells, and menus that hand the bound FalseData off for review or PDF export.
 * setData must run before any click, because every listener reads falseData and the PDF menu is
 * only built there. Each bind rebuilds the subject popup from the record data sorted by key. It
 * also creates a new PDF menu anchored to whichever PDF button is showing. Whether the app is the
 * cert build decides the icon background, whether the PDF buttons appear, and how subject menu ids
 * are formed.
 */
package com.alvenix.certmodule.view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.Helper.UrlHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.FalseData;
import com.alvenix.certmodule.entity.SubjectScoreData;
import com.alvenix.certmodule.view.IconizedMenu;
import com.alvenix.certmodule.view.SubjectHistoryCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class FalseViewHolder extends RecyclerView.ViewHolder
{
    private Context mContext;
    private ImageButton btnSavePdf;
    private ImageButton btnSavePdf2;
    private IconizedMenu popup;
    public static FalseViewHolder init(ViewGroup parent)
    {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_false, parent, false);
        return new FalseViewHolder(root);
    }
    public FalseViewHolder(View root)
    {
        super(root);
        mContext = root.getContext();

        ivIcon = root.findViewById(R.id.iv_event_icon);
        // The background frame differs between the cert build and the other build; the event image
        // itself is loaded later by setData.
        if (CertModuleApplication.getInstance().isCertProject()) {
            ivIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.event_icon_round));
        } else {
            ivIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gosi_event_icon_round));
        }
        tvTitle = root.findViewById(R.id.tv_title);
        tvDate = root.findViewById(R.id.tv_date);
        btnSavePdf = root.findViewById(R.id.btn_save_pdf);
        btnSavePdf2 = root.findViewById(R.id.btn_save_pdf2);
        llSubjectSet = root.findViewById(R.id.subject_set);
        // Fixed slots for seven SubjectHistoryCell views; subjects beyond the seventh are neither
        // shown nor offered in the popup.
        subjectCellList = new int []{R.id.subject_1, R.id.subject_2, R.id.subject_3, R.id.subject_4, R.id.subject_5, R.id.subject_6, R.id.subject_7};
        btnFalse = root.findViewById(R.id.btn_false);

        btnFalse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // falsePopup is assigned further down in this constructor, before any click can
                // arrive.
                falsePopup.show();
            }
        });

        falsePopup = new PopupMenu(mContext, btnFalse);

        falsePopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Item id 0 means all subjects; otherwise the subject code (cert) or i+1 for the
                // subject at sorted index i. takeFalse receives the id as a string.
                falseData.takeFalse(mContext, menuItem.getItemId() + "");
                return false;
            }
        });


        // clkCell and clkPdf are field initializers, so they are already set when this body runs
        // even though they are declared later.
        root.findViewById(R.id.cell).setOnClickListener(clkCell);
        btnSavePdf.setOnClickListener(clkPdf);
        btnSavePdf2.setOnClickListener(clkPdf);

            // Non-cert builds never show the PDF buttons; setData keeps btnSavePdf2 hidden for
            // them as well.
            if (!CertModuleApplication.getInstance().isCertProject()) {
                btnSavePdf.setVisibility(View.GONE);
                btnSavePdf2.setVisibility(View.GONE);
            }
        }
    private ImageView ivIcon;
    private TextView tvDate;
    private TextView tvTitle;
    private Button btnFalse;
    private LinearLayout llSubjectSet;
    private FalseData falseData;
    private int [] subjectCellList;
    private PopupMenu falsePopup;

    private View.OnClickListener clkPdf = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // popup is null until setData has run, so this click needs a bound cell.
            popup.show();
        }
    };

    private IconizedMenu.OnMenuItemClickListener clkPdfMenu = new IconizedMenu.OnMenuItemClickListener()
    {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem)
        {
            // Mail and in-app export differ only in the flag passed to takePdf; any other item is
            // ignored and the click is reported as unhandled.
            if(menuItem.getItemId()==R.id.action_pdf_mail)
            {
                falseData.takePdf(mContext, true);
            }
            else if(menuItem.getItemId()==R.id.action_pdf_app)
            {
                falseData.takePdf(mContext, false);
            }

            return false;
        }
    };


    public void setData(FalseData data)
    {
        falseData = data;
        String title = data.getTitle();
        tvDate.setText(data.event_title);
        tvTitle.setText(title);

        String url = UrlHelper.eventIcon(data.event_code);
        // When image loading is not possible, Glide is skipped and ivIcon keeps whatever it showed
        // before.
        if(CertActivity.isPossibleImageLoad(mContext)) {
            Glide.with(mContext)
                    .load(url)
                    .into(ivIcon);
        }
        // Reset on every bind because a recycled cell may have hidden the subject row or shown the
        // second PDF button.
        llSubjectSet.setVisibility(View.VISIBLE);
        btnSavePdf2.setVisibility(View.GONE);
        ImageButton pdf_btn = null;
        if(null != falseData.record_data)
        {
            // Rebuilt on each bind so that items from a previously bound session do not remain.
            falsePopup.getMenu().clear();
            falsePopup.getMenu().add(0, 0, 0, "모든과목");
            pdf_btn = btnSavePdf;
            Set<String> keys = falseData.record_data.keySet();
            List<String> listKeys = new ArrayList<String>(keys);
            // Keys sort as strings, so "10" comes before "2"; the cell in slot i and the menu item
            // with order i both show the subject for the i-th sorted key.
            Collections.sort(listKeys);
            for(int i=0; i<subjectCellList.length; i++)
            {
                SubjectHistoryCell cell = itemView.findViewById(subjectCellList[i]);
                // Made visible first because a recycled cell may have hidden it; with three
                // subjects, slots 0 to 2 are filled and slots 3 to 6 are hidden again.
                cell.setVisibility(View.VISIBLE);
                if(i>=falseData.record_data.size())
                {
                    cell.setVisibility(View.GONE);
                }
                else
                {
                    String key = listKeys.get(i);
                    SubjectScoreData data_false = falseData.record_data.get(key);
                    cell.setFalseCellSubject(data_false);
                    // In the cert build the item id is subject_id parsed as an integer, which must
                    // be numeric or parseInt throws; otherwise the subject at i=2 gets id 3.
                    falsePopup.getMenu().add(0, CertModuleApplication.getInstance().isCertProject() ? Integer.parseInt(data_false.subject_id) : i+1, i, data_false.subject_title);
                }
            }
        }
        else{
            // Without record data the subject row collapses and the PDF menu anchors to the second
            // button.
            llSubjectSet.setVisibility(View.GONE);
            // Only cert builds offer the PDF export, as the constructor decides.
            btnSavePdf2.setVisibility(CertModuleApplication.getInstance().isCertProject() ? View.VISIBLE : View.GONE);
            pdf_btn = btnSavePdf2;
        }
        // Anchored to btnSavePdf when subjects are listed and to btnSavePdf2 otherwise; a new menu
        // is made on every bind.
        popup = new IconizedMenu(itemView.getContext(), pdf_btn);
        popup.getMenuInflater().inflate(R.menu.menu_pdf, popup.getMenu());
        popup.setOnMenuItemClickListener(clkPdfMenu);
    }

    private View.OnClickListener clkCell = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Tapping the cell body asks for the same review as the popup's id 0 entry.
            falseData.takeFalse(mContext, "0");
        }
    };
}
