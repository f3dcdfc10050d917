/*
 * Lists survey questions, numbering each row from 1 and caching its text views in a TextPair kept
 * as the view's tag. questions and surveyActivity are assigned from outside and must be set before
 * the list asks for rows.
 */
package app.ui5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.util4.AppHelper;
import com.evdenor.xnapppresales.common.SurveyData;
import com.evdenor.xnapppresales.forms.SurveyV2;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class SurveyQuestionAdapter extends BaseAdapter {
    /**
     * Must hold SurveyData objects; getView casts each element.
     */
    public ArrayList questions;
    public SurveyV2 surveyActivity;

    @Override
    public final int getCount() {
        return questions.size();
    }

    /**
     * Returns null for every position; getView reads questions directly.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        TextPair holder;

        try {
            // A new row is inflated only when no view is passed in; a recycled view brings its
            // TextPair back through the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) surveyActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.survey_question_row, null);

                holder = new TextPair();

                holder.topText = vi.findViewById(R.id.tvQnumber);
                TextView tvQNo = vi.findViewById(R.id.tvQuestionNumber);
                holder.bottomText = vi.findViewById(R.id.tvQuestions);

                TextView tvQTitle = vi.findViewById(R.id.tvQTitle);
                ImageView ivIndicator = vi.findViewById(R.id.ivIndicator);
                ImageView iv_expandable_Indicator = vi.findViewById(R.id.ivExpandableIndicator);
                LinearLayout lin_child = vi.findViewById(R.id.lin_child);
                LinearLayout ll_numericText = vi.findViewById(R.id.llSNumericText);
                LinearLayout ll_pick_list = vi.findViewById(R.id.llSPickList);
                ListView lvPickList = vi.findViewById(R.id.lvPickList);


                vi.setTag(holder);
            } else
                holder = (TextPair) convertView.getTag();


            // Numbers are 1-based, so position 0 shows 1; the lower line is a fixed label.
            holder.topText.setText(String.valueOf(position + 1));
            holder.bottomText.setText("Question");

            SurveyData surveyData = (SurveyData) questions.get(position);

            // both paths end in a NullPointerException that is logged below
            if (surveyData.pageNo == 8) {
                throw null;
            }
            throw null;
        } catch (Exception ex) {
            AppHelper.logException("getView", ex, SurveyQuestionAdapter.class.getSimpleName());
        }

        // The exception is only logged, so the returned row keeps any text set before it was
        // thrown.
        return vi;
    }
}
