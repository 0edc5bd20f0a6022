/*
 * Shows a list of TestSelectData rows in three forms chosen by their fields: a group with nested
 * tests that expands and collapses, a plain selectable test, or a year header. Group rows build
 * their children as TakeTestChild views inside an ExpandableLinearLayout and rotate an arrow as
 * they open or close. The open or closed state lives in expandState, keyed by adapter position, so
 * it survives rebinding but follows positions rather than items. The context saved in
 * onCreateViewHolder is reused by onBindViewHolder, which relies on a holder being created before
 * it is bound.
 */
package com.alvenix.certification_new_and.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.github.aakira.expandablelayout.Utils;
import com.alvenix.certification_new_and.R;
import com.alvenix.certification_new_and.entity.TestSelectData;
import com.alvenix.certification_new_and.view.TakeTestChild;
import com.alvenix.certmodule.view_holder.TestSelectViewHolder;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.view_holder.HeaderViewHolder;

import java.util.List;

public class TakeTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static int VIEW_TYPE_TEST = 1000;
    private static int VIEW_TYPE_HEADER = 1001;
    private static int VIEW_TYPE_CONTENT = 1002;

    private List<TestSelectData> data;
    private Context context;
    /**
     * Maps adapter position to expanded state; every position starts closed.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public RelativeLayout buttonLayout;
        public ExpandableLinearLayout expandableLayout;
        public View btnExpandable;

        public ViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.textView);
            buttonLayout = v.findViewById(R.id.button);
            expandableLayout = v.findViewById(R.id.expandableLayout);
            btnExpandable = v.findViewById(R.id.btn_expandable);
        }
    }


    /**
     * The list is used as given; a position with no entry reads as false from
     * SparseBooleanArray.get, so it also starts closed.
     */
    public TakeTestAdapter(List<TestSelectData> data) {
        this.data = data;

        for (int i = 0; i < data.size(); i++) {
            expandState.append(i, false);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured here for binding, which uses it for colors and for building child views.
        context = parent.getContext();

        if (viewType == VIEW_TYPE_TEST) {
            View view = LayoutInflater.from(context).inflate(R.layout.cell_take_test, parent, false);
            return new ViewHolder(view);
        } else if(viewType == VIEW_TYPE_CONTENT) {
            // Cert projects build content holders with -1, other projects with
            // TEST_KIND_TAKE_QUESTION; the value goes to TestSelectViewHolder.init.
            if (CertModuleApplication.getInstance().isCertProject() ) {
                return TestSelectViewHolder.init(parent, -1);
            } else {
                return TestSelectViewHolder.init(parent, TestActivity.TEST_KIND_TAKE_QUESTION);
            }
        } else {
            return HeaderViewHolder.init(parent);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CertLog.d( getItemViewType(position) + "" );
        if( getItemViewType(position) == VIEW_TYPE_TEST ) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final TestSelectData item = data.get(position);

            // Children are appended to expandableLayout on every bind, so group holders are kept
            // out of recycling; a reused holder would still carry the previous row's children.
            viewHolder.setIsRecyclable(false);
            viewHolder.textView.setText(item.title);

            viewHolder.itemView.setBackgroundColor( ContextCompat.getColor(context, R.color.white) );
            viewHolder.expandableLayout.setInRecyclerView(true);
            viewHolder.expandableLayout.setBackgroundColor( ContextCompat.getColor(context, R.color.white) );
            viewHolder.expandableLayout.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
            // Restores this position's saved open or closed state.
            viewHolder.expandableLayout.setExpanded(expandState.get(position));

            // add inner tests to sublayout
            for( final TestSelectData test : item.test_list) {
                viewHolder.expandableLayout.addView( new TakeTestChild( context , item.code , test ) );
            }

            // The state is recorded before the rotation finishes, so a rebind during the animation
            // already shows the target state.
            viewHolder.expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
                @Override
                public void onPreOpen() {
                    createRotateAnimator(viewHolder.buttonLayout, 0f, 180f).start();
                    expandState.put(position, true);
                }

                @Override
                public void onPreClose() {
                    createRotateAnimator(viewHolder.buttonLayout, 180f, 0f).start();
                    expandState.put(position, false);
                }
            });

            // Sets the arrow directly, at 180 degrees when open and 0 when closed, matching where
            // the animators end.
            viewHolder.buttonLayout.setRotation(expandState.get(position) ? 180f : 0f);
            viewHolder.btnExpandable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickButton(viewHolder.expandableLayout);
                }
            });
        } else if(getItemViewType(position) == VIEW_TYPE_CONTENT) {
            TestSelectViewHolder testSelectViewHolder = (TestSelectViewHolder) holder;
            // Content rows are bound with false as the second argument.
            testSelectViewHolder.setData(data.get(position) , false);
        } else {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Header rows show only the item's year.
            headerViewHolder.setTitle( data.get(position).year );
        }
    }

    /**
     * Only toggles; the listener set in onBindViewHolder updates expandState and rotates the
     * arrow.
     */
    private void onClickButton(final ExpandableLayout expandableLayout) {
        expandableLayout.toggle();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * A non-null test_list makes a group even if title is null; otherwise a null title marks a
     * header, and any other row is a plain test.
     */
    @Override
    public int getItemViewType(int position) {
        if( data.get(position).test_list != null ) {
            return VIEW_TYPE_TEST;
        } else if( data.get(position).title == null ){
            CertLog.d( data.get(position).title + "" );
            return VIEW_TYPE_HEADER;
        } else return VIEW_TYPE_CONTENT;
    }

    /**
     * Rotates the view's rotation property linearly over 300 ms; the caller must start the
     * returned animator.
     */
    public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(Utils.LINEAR_INTERPOLATOR));
        return animator;
    }
}
