/*
 * Fills a survey menu list in which each row shows a title, a done count over a total, a
 * completion label and a percentage bar. In survey mode the total is the row count of the survey's
 * details cursor, and the done count is how many child surveys report a completed status.
 * Otherwise the total is the definition's question count and the done count is its answer count,
 * with an expiry date line shown. All counts come from database queries run on each getView call.
 * Each cursor is closed before the next is opened or in the finally block.
 */
package app.ui5;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.data.SurveyRepository;
import app.model2.SurveyItem;
import app.util4.AppHelper;
import app.util4.AppUtils;
import app.util4.DataHelper;

import com.evdenor.xnapppresales.forms.VelmetixBaseActivity;
import com.evdenor.xnappsales.R;

import java.util.ArrayList;

public final class SurveyMenuAdapter extends BaseAdapter {

    public final VelmetixBaseActivity activity;
    public final SurveyRepository surveyDb;
    /**
     * Replaced on each survey-mode getView by the children of the row being drawn, so it holds
     * only the last drawn row's children.
     */
    public ArrayList visibleSurveys;
    /**
     * SurveyItem rows; getCount returns their count.
     */
    public ArrayList items;
    public final boolean surveyMode;
    public final DataHelper dataHelper;

    public SurveyMenuAdapter(VelmetixBaseActivity context, ArrayList items, boolean surveyMode) {
        this.items = items;
        this.activity = context;
        this.surveyDb = new SurveyRepository(context);
        this.surveyMode = surveyMode;
        this.dataHelper = new DataHelper(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Gives null and id 0 for every row; getView reads the items list directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportRowViewHolder holder = null;
        Cursor sur = null;
        int completedCount = 0;
        int totalCount = 0;
        VelmetixBaseActivity ac = this.activity;
        try {
            // A recycled row already carries its holder in the tag, so findViewById runs only once
            // per inflated row.
            if (convertView != null) {
                holder = (ReportRowViewHolder) convertView.getTag();
            } else {
                LayoutInflater inflater = (LayoutInflater) ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so layout params from the root of the XML are not
                // applied.
                convertView = inflater.inflate(R.layout.survey_menulist_v2, null);
                holder = new ReportRowViewHolder();
                holder.cellOne = (TextView) convertView.findViewById(R.id.tv_MenuText);
                holder.cellTwo = (TextView) convertView.findViewById(R.id.tvSurveyCount);
                holder.cellFive = (TextView) convertView.findViewById(R.id.tvCompletedCount);
                holder.cellThree = (TextView) convertView.findViewById(R.id.tvPercentage);
                holder.cellFour = (TextView) convertView.findViewById(R.id.tvSurveyExpires);
                holder.cellSix = (TextView) convertView.findViewById(R.id.tvPendingCount);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.circularProgressbar);

                convertView.setTag(holder);
            }
            holder.cellOne.setText(((SurveyItem) items.get(position)).title);
            if (surveyMode) {
                // This cursor only supplies the total; it stays open until the finally block
                // closes it.
                sur = surveyDb.getSurveyDetails(((SurveyItem) items.get(position)).surveyId);
                totalCount = sur == null ? 0 : sur.getCount();
                visibleSurveys = dataHelper
                        .getChildSurveys(((SurveyItem) items.get(position)).surveyId);
                // Each child's status is queried by its surveyDefId, and a true status counts it
                // as completed.
                for (int i = 0; i < visibleSurveys.size(); i++) {
                    boolean dd = surveyDb.getSurveyStatus(((SurveyItem) visibleSurveys.get(i)).surveyDefId);
                    if (dd)
                        completedCount++;
                }
                // Equal counts mark the row completed, including 0 of 0. For example, 2 of 5 shows
                // not completed, 2/5 and 40%.
                if (totalCount == completedCount) {
                    holder.cellFive.setTextColor(activity.getResources().getColor(R.color.footer_button_color));
                    holder.cellFive.setText(activity.getResources().getString(R.string.LblText_completed));
                } else {
                    holder.cellFive.setTextColor(activity.getResources().getColor(R.color.survey_not_completed));
                    holder.cellFive.setText(activity.getResources().getString(R.string.LblText_not_completed));
                }
                holder.cellTwo.setText("Survey");
                holder.cellSix.setText(completedCount + "/" + totalCount);
                setPercentageBar(completedCount, totalCount, holder);
            }

            if (!surveyMode) {
                holder.cellFour.setVisibility(View.VISIBLE);
                holder.cellFour.setText(activity.getResources().getString(R.string.Msg_ExpirySurvey) + " " + AppUtils.convertDateFormat(((SurveyItem) items.get(position)).expiryDate, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"));
                // getSurveyDefinitionQuestions takes its survey id from a field on the repository,
                // so the field is set just before the call.
                surveyDb.surveyId = ((SurveyItem) items.get(position)).surveyDefId;
                sur = surveyDb.getSurveyDefinitionQuestions();
                totalCount = sur == null ? 0 : sur.getCount();
                // The question cursor is closed here because sur is reused for the answer cursor,
                // which the finally block closes.
                if (sur != null && !sur.isClosed())
                    sur.close();
                sur = surveyDb.getSurveyAnswerResponse(((SurveyItem) items.get(position)).surveyDefId);
                completedCount = sur == null ? 0 : sur.getCount();
                if (totalCount == completedCount) {
                    holder.cellFive.setTextColor(activity.getResources().getColor(R.color.footer_button_color));
                    holder.cellFive.setText(activity.getResources().getString(R.string.LblText_completed));
                } else if (completedCount > 0 && totalCount != completedCount) {
                    holder.cellFive.setTextColor(activity.getResources().getColor(R.color.footer_button_color));
                    holder.cellFive.setText("Partially Completed");
                } else {
                    holder.cellFive.setTextColor(activity.getResources().getColor(R.color.survey_not_completed));
                    holder.cellFive.setText(activity.getResources().getString(R.string.LblText_not_completed));
                }
                // Row labels number from 1.
                holder.cellTwo.setText("Survey " + (position + 1));
                holder.cellSix.setText(completedCount + "/" + totalCount);
                setPercentageBar(completedCount, totalCount, holder);
            }
        } catch (Exception e) {
            // On failure the row keeps whatever was set so far, and the view is still returned.
            AppHelper.logException("getView", e, SurveyMenuAdapter.class.getSimpleName());
        } finally {
            if ((sur != null) && !sur.isClosed())
                sur.close();
        }


        return convertView;
    }

    /**
     * Shows completed*100/total, truncated: 3 of 4 gives 75%, and 2 of 3 gives 66%. With
     * totalCount 0 the row counts as completed and shows 100%.
     */
    public static void setPercentageBar(int completedCount, int totalCount, ReportRowViewHolder holder) {
        try {
            int getProgress = totalCount == 0 ? 100 : completedCount * 100 / totalCount;
            holder.cellThree.setText(getProgress + "%");
            holder.progressBar.setProgress(getProgress);
        } catch (Exception e) {
            AppHelper.logException("setPercentageBar", e, SurveyMenuAdapter.class.getSimpleName());
        }
    }
}
