/*
 * A RecyclerView adapter over a list of ProblemBean in which each row shows only the title. A tap
 * starts ProblemDetailActivity with the tapped bean as the INTENT_KEY extra. It keeps the caller's
 * context and list, so changes to the list appear after a notify call.
 */
package com.hello.octopus.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.mine.activity.ProblemDetailActivity;
import com.hello.octopus.mine.bean.ProblemBean;

import java.util.List;

/**
 * List of common questions by title; a tap opens ProblemDetailActivity with the question.
 */
public class CommonQuestionAdapter extends RecyclerView.Adapter<CommonQuestionAdapter.ViewHolder> {

    Context context;
    List<ProblemBean> problems;

    public CommonQuestionAdapter(Context context, List<ProblemBean> problems) {
        this.context = context;
        this.problems = problems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row's layout params from
        // the XML; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_common_question, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ProblemBean bean = problems.get(position);
        holder.tvTitle.setText(bean.getTitle());
        // The listener is set again on each bind, so a reused row opens the bean it now shows; the
        // bean is final so that the anonymous listener can read it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProblemDetailActivity.class);
                // The bean goes in as an extra, which compiles only because ProblemBean is
                // Serializable or Parcelable.
                intent.putExtra(ProblemDetailActivity.INTENT_KEY, bean);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return problems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_question_title);
        }
    }
}
