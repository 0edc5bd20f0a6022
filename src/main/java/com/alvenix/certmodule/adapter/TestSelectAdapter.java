/*
 * Lists tests to pick from, optionally split by year headers. For the past-test kind the
 * constructor asks TestSelectData to load the data and deliver a JSON list string to the handler,
 * which replaces the list and refreshes; other kinds take their list at once. Outside the cert
 * project an entry with no title is a header that shows its year.
 */
package com.alvenix.certmodule.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvenix.certmodule.CertModuleApplication;
import com.alvenix.certmodule.activity.TestActivity;
import com.alvenix.certmodule.entity.TestSelectData;
import com.alvenix.certmodule.view_holder.HeaderViewHolder;
import com.alvenix.certmodule.view_holder.TestSelectViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TestSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static int VIEW_TYPE_TEST = 1000;
    private static int VIEW_TYPE_HEADER = 1001;

    private ArrayList<TestSelectData> arrayList = new ArrayList<>();
    private int type;

    private Context mContext;

    /**
     * Runs when the message arrives; msg.obj must hold a JSON array of TestSelectData, which
     * replaces the whole list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Gson gson = new Gson();
            arrayList = gson.fromJson(msg.obj.toString(), new TypeToken<List<TestSelectData>>(){}.getType());
            notifyDataSetChanged();
        }
    };

    public TestSelectAdapter(Context context, int type) {
        mContext = context;
        this.type = type;

        if(type == TestActivity.TEST_KIND_PRIVIOUS) TestSelectData.priviousTestData(mContext, handler);
        else arrayList = TestSelectData.takeTestData();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_TEST){
            return TestSelectViewHolder.init(parent, type);
        } else {
            return HeaderViewHolder.init(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == VIEW_TYPE_TEST) {
            // A test row gets false when the next row is a header and true otherwise; for the last
            // row the lookup past the end falls into the catch and counts as a test row.
            if(getItemViewType(position+1) == VIEW_TYPE_HEADER) {
                ((TestSelectViewHolder) holder).setData(arrayList.get(position),false);
            } else {
                ((TestSelectViewHolder) holder).setData(arrayList.get(position),true);
            }
        } else {
            ((HeaderViewHolder) holder).setTitle(arrayList.get(position).year);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // Cert project lists never have headers.
            if(CertModuleApplication.getInstance().isCertProject()) { //자격증
                return VIEW_TYPE_TEST;
            } else {
                if(arrayList.get(position).title == null) { //제목이 없으면 타이틀
                    return VIEW_TYPE_HEADER;
                } else {
                    return VIEW_TYPE_TEST;
                }
            }

        } catch (IndexOutOfBoundsException e) {
            return VIEW_TYPE_TEST;
        }
    }
}
