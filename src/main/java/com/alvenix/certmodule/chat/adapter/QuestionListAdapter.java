/*
 * Loads the current event's questions once, at construction, as a list of groups and serves them
 * to an expandable list: a QuestionNumberCell for each group and a QuestionListCell for each
 * question. Cells call back into the adapter. Checking a question returns its idx and closes the
 * modal, and tapping one opens its info as a modal. Both paths need the host activity to be a
 * CertActivity.
 */
package com.alvenix.certmodule.chat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.alvenix.certmodule.Helper.RealmHelper;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.QuestionInfoActivity;
import com.alvenix.certmodule.chat.view_holder.QuestionListCell;
import com.alvenix.certmodule.chat.view_holder.QuestionNumberCell;
import com.alvenix.certmodule.entity.Question;
import com.alvenix.certmodule.entity.event.Event;

import java.util.List;

/**
 * The current event's stored questions, one group per test number. Checking a question returns its
 * idx to the caller as "question_idx"; tapping it opens its info.
 */
public class QuestionListAdapter extends BaseExpandableListAdapter implements QuestionListCell.QuestionListCellCallback {
    private Activity activity;
    private List<List<Question>> list;

    public QuestionListAdapter(Activity activity) {
        this.activity = activity;
        // Read once, so later changes to the stored questions are not seen until a new adapter is
        // built.
        list = RealmHelper.getQuestionList(Event.crrEventCode());
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so they are not stable across data changes, as hasStableIds reports.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is reused only when it is already the right cell type; otherwise a new cell
        // is built.
        QuestionNumberCell cell = convertView instanceof QuestionNumberCell ? (QuestionNumberCell) convertView : new QuestionNumberCell(activity);
        // The header is drawn from the group's first question, so every group must hold at least
        // one question.
        cell.setQuestion(list.get(groupPosition).get(0), isExpanded);
        return cell;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        QuestionListCell cell = convertView instanceof QuestionListCell ? (QuestionListCell) convertView : new QuestionListCell(activity, this);
        cell.setQuestion(list.get(groupPosition).get(childPosition));
        return cell;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void clickCheckQuestion(Question question) {
        Intent data = new Intent();
        data.putExtra("question_idx", question.realmGet$idx());
        // The result is set before the modal closes, so the caller receives question_idx with
        // RESULT_OK.
        activity.setResult(Activity.RESULT_OK, data);
        ((CertActivity) activity).dismissModal();
    }

    @Override
    public void clickQuestion(Question question) {
        ((CertActivity) activity).modal(QuestionInfoActivity.class, question.getExtraForIntent());
    }
}
