/*
 * Shows the daily time-awareness question from the shared QuestionModel singleton, lets the user
 * pick one of up to four choices, and charts past answers as coloured bars. onCreate fills the
 * question, title, description and buttons from the model, restores the finished state if today's
 * question was already answered, draws the chart, and then registers the activity as a listener on
 * the model. A choice click records the answer in the model and redraws the chart. Property events
 * from the model arrive through propertyChange, which colours every button and reveals the
 * description. The listener is removed in onStop and added again in onRestart, so feedback only
 * arrives between start and stop.
 */
package com.galvivo.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import android.support.design.b.a_2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.galvivo.R;
import com.galvivo.logging2.ErrorLogger;
import com.galvivo.model.CalendarDate;
import com.galvivo.model.CodeName;
import com.galvivo.model2.QuestionModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import com.galvivo.assistant.TimeAwarenessCard;

public class TimeAwarenessActivity extends android.support.v7.app.AppCompatActivity implements PropertyChangeListener{

    ErrorLogger logger = a_2.crashLogger.withTag(TimeAwarenessActivity.class.getSimpleName());
    Context context = this;
    @BindView(R.id.assistant_time_awareness_question) TextView tvQuestion;
    @BindView(R.id.assistant_time_awareness_choice_1) Button choice1Btn;
    @BindView(R.id.assistant_time_awareness_choice_2) Button choice2Btn;
    @BindView(R.id.assistant_time_awareness_choice_3) Button choice3Btn;
    @BindView(R.id.assistant_time_awareness_choice_4) Button choice4Btn;
    @BindView(R.id.assistant_time_awareness_felicitation) View felicitationLayout;
    @BindView(R.id.assistant_time_awareness_title) TextView tvTitle;
    @BindView(R.id.assistant_time_awareness_description) TextView tvDescription;
    @BindView(R.id.time_awareness_historical_results_barchart) BarChart historicalResultsBarChart;

    /**
     * Fixed-order list of the four bound buttons; choice i from buildChoices is shown on button i.
     */
    private List<Button> choiceButtons;
    /**
     * The button the user tapped, or on reopening the button matching the model's selected name;
     * styleChoice colours it as wrong when its text is not the selected name.
     */
    Button selectedButton;
    QuestionModel awarenessManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a_2.analyticsEvents.trackEvent("APP_NAV", "TimeAwarenessActivity");

        setContentView(R.layout.activity_time_awareness);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) actionBar.setTitle("Time Awareness");

        ButterKnife.bind(this);

        choiceButtons = Arrays.asList(choice1Btn, choice2Btn, choice3Btn, choice4Btn);

        awarenessManager = QuestionModel.getInstance();

        // Every button starts white and hidden, so only as many buttons as there are choices
        // become visible.
        for(Button button : choiceButtons){
            button.setBackgroundColor(context.getResources().getColor(R.color.cpb_white));
            button.setVisibility(View.GONE);
        }

        List<CodeName> choices = awarenessManager.buildChoices();
        // buildChoices must return at most four entries, since a fifth would index past
        // choiceButtons.
        for(int i=0; i < choices.size(); i++) {
            CodeName choice = choices.get(i);
            Button button = choiceButtons.get(i);
            button.setVisibility(View.VISIBLE);
            button.setEnabled(true);
            button.setText(choice.getName());
            button.setOnClickListener(new ChoiceClickListener(this, button, choice));
        }
        tvQuestion.setText(awarenessManager.buildQuestion());
        tvTitle.setText(awarenessManager.buildTitle());
        tvTitle.setTextColor(awarenessManager.getTaskValue());
        felicitationLayout.setVisibility(View.GONE);

        tvDescription.setVisibility(View.GONE);
        tvDescription.setText(awarenessManager.buildDescription());
        tvDescription.setTextColor(awarenessManager.getTaskValue());
        tvDescription.setOnClickListener(new DescriptionClickListener(this));

        // When today's answer is already stored, only the button whose text matches the model's
        // selected name stays visible, coloured through styleChoice, and all four buttons are
        // disabled so the question cannot be answered again.
        if(awarenessManager.isAnsweredToday()){
            tvDescription.setVisibility(View.VISIBLE);
            String answer = awarenessManager.getSelected().getName();
            for(final Button button : choiceButtons){
                if(button.getText().equals(answer)){
                    selectedButton = button;
                    styleChoice(button);
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
                button.setEnabled(false);
            }
        }
        refreshChart();

        // Registered after the views are filled; onStop removes the listener and onRestart adds it
        // back.
        awarenessManager.addListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        awarenessManager.addListener(this);
    }

    @Override
    protected void onStop() {
        awarenessManager.removeListener(this);
        super.onStop();
    }

    /**
     * These colours are resolved once, when the class is initialised, and are shared by the
     * buttons, the bars and the legend.
     */
    private static final int wrongAnswerColor = a_2.appContext.getResources().getColor(R.color.galvivo_dark_orange);
    private static final int correctAnswerColor = a_2.appContext.getResources().getColor(R.color.cpb_green_dark);
    private static final int unansweredColor = a_2.appContext.getResources().getColor(R.color.cpb_grey);

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        new StringBuilder("TimeAwareness Property event ").append(propertyName);
        boolean isCorrect = "RIGHT_ANSWER".equals(propertyName);
        if("WRONG_ANSWER".equals(propertyName)){
            isCorrect = false;
        }
        updateFeedback(isCorrect);
    }

    /**
     * Builds one date per stored answer, oldest first and ending today: with three answers it
     * yields today minus 2, today minus 1 and today, matching bar positions 0 to 2 on the x axis.
     */
    private static List<CalendarDate> buildHistoryList() {
        List<CalendarDate> result = new ArrayList<>();
        CalendarDate today = new CalendarDate();
        int numberOfAnswers = QuestionModel.getInstance().getAnswers().size();
        for(int i=0;  i < numberOfAnswers; i++){
            // We go backward from today
            result.add(today.minusDays(numberOfAnswers - i - 1));
        }
        return result;
    }

    /**
     * Rebuilds the chart from the current answers; it runs from onCreate and after each choice
     * click, and each call recomputes the axis dates and bars from QuestionModel.
     */
    final void refreshChart(){
        historicalResultsBarChart.setVisibility(View.GONE);

        // Description
        com.github.mikephil.charting.components.Description description = new com.github.mikephil.charting.components.Description();
        description.setText("");
        historicalResultsBarChart.setDescription(description);

        historicalResultsBarChart.setVisibility(View.VISIBLE);

        com.github.mikephil.charting.components.XAxis xAxis = historicalResultsBarChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.d(true);
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.f(20);

        // The formatter gets a fresh date list sized to the answer count, so its labels line up
        // with the bar indexes produced by buildChartData.
        xAxis.setValueFormatter(new TimelineAxisFormatter(this, buildHistoryList()));

        historicalResultsBarChart.getAxisLeft().setDrawGridLines(false);
        historicalResultsBarChart.getAxisRight().setEnabled(false);
        historicalResultsBarChart.getAxisLeft().setEnabled(false);

        historicalResultsBarChart.g(false);
        historicalResultsBarChart.h(false);
        historicalResultsBarChart.d(false);
        historicalResultsBarChart.e(false);
        historicalResultsBarChart.k(false);

        com.github.mikephil.charting.components.Legend legend = historicalResultsBarChart.getLegend();
        // The legend is custom because the single data set uses per-bar colours; these three
        // entries reuse the same colour constants as the bars.
        List<com.github.mikephil.charting.components.LegendEntry> fakeEntries = new ArrayList<>();
        fakeEntries.add(new com.github.mikephil.charting.components.LegendEntry("Wrong Answer ", com.github.mikephil.charting.components.Legend.LegendForm.CIRCLE, 12f,12f, null,wrongAnswerColor));
        fakeEntries.add(new com.github.mikephil.charting.components.LegendEntry("Correct Answer ", com.github.mikephil.charting.components.Legend.LegendForm.CIRCLE, 12f,12f, null,correctAnswerColor));
        fakeEntries.add(new com.github.mikephil.charting.components.LegendEntry("Unanswered", com.github.mikephil.charting.components.Legend.LegendForm.CIRCLE, 12f,12f, null,unansweredColor));

        legend.setCustom(fakeEntries);
        legend.setEnabled(true);
        legend.a(true);
        legend.setForm(com.github.mikephil.charting.components.Legend.LegendForm.CIRCLE);
        legend.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
        legend.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.BOTTOM);
        legend.setTextColor(Color.BLACK);

        // buildChartData returns null when there are no answers, so the chart is then given no
        // data.
        com.github.mikephil.charting.data.BarData barData = buildChartData();
        historicalResultsBarChart.setData(barData);
        historicalResultsBarChart.setVisibility(View.VISIBLE);
    }

    /**
     * Turns each stored answer into a bar height that also encodes its colour: 2 becomes -10
     * (wrong, drawn below the axis), 1 becomes 10 (correct), and 0 becomes 1 so an unanswered day
     * still shows a small grey bar. Any other value n gives 10 times n and is drawn grey as well.
     */
    private com.github.mikephil.charting.data.BarData buildChartData(){
        com.github.mikephil.charting.data.BarData result = null;
        // LinkedHashMap keeps insertion order, so key i is the answer's position in getAnswers and
        // the bars stay in chronological order.
        Map<Integer, Integer> data = new LinkedHashMap<>();
        int i = 0;
        for(Integer answer : QuestionModel.getInstance().getAnswers() ){
            answer = (answer == 2 ?  -1 : answer);
            answer = answer * 10;
            if(answer == 0) answer  = 1; // Displays unanswered day
            data.put(i++, answer);
        }
        int barCount = data.size();
        int[] barColors = new int[barCount];

        List<com.github.mikephil.charting.data.BarEntry> yVals = new ArrayList<>();
        if(barCount > 0) {
            if(barCount==1){
                // Adds an empty first bar when there is a single answer
                yVals.add(new com.github.mikephil.charting.data.BarEntry(0, 0f, 0));
            }

            int index = 0;
            for (Map.Entry<Integer, Integer> entry : data.entrySet()) {
                int x = entry.getKey();
                // y is used for colour
                int y = entry.getValue();
                // The bar's x is its position and its height is y; the original key is kept as the
                // entry's data object.
                yVals.add(new com.github.mikephil.charting.data.BarEntry(index, y, x));

                // Sets the right bar colour state
                barColors[index] = (y == -10 ? wrongAnswerColor : (y == 10 ? correctAnswerColor : unansweredColor));
                index++;
            }

            com.github.mikephil.charting.data.BarDataSet set1 = new com.github.mikephil.charting.data.BarDataSet(yVals, "Your answer history");

            // One colour per answer, in the same order as the answer entries.
            set1.setColors(barColors);

            set1.setValueFormatter(new EmptyValueFormatter(this));
            set1.setValueTextSize(10f);

            result = new com.github.mikephil.charting.data.BarData(set1);
            // A width of 0.9 of the one-unit x spacing leaves a small gap between neighbouring
            // bars.
            result.setBarWidth(0.9f);
        }

        return result;
    }

    // Feedback to choices when answering
    private void updateFeedback(boolean isCorrect){
        // Shows the felicitation view only for a correct answer, restyles and disables every
        // button, and reveals the description so it can be tapped.
        felicitationLayout.setVisibility(isCorrect ? View.VISIBLE : View.GONE);
        for(Button button : choiceButtons){
            styleChoice(button);
        }
        tvDescription.setVisibility(View.VISIBLE);
    }

    /**
     * Colours one button from the model: the button whose text equals the selected name gets
     * correctAnswerColor with white text, the tapped button otherwise gets wrongAnswerColor with
     * white text, and the rest stay white with their default text colour. The name match is
     * checked first, so a tapped button that matches is coloured as correct. Every styled button
     * ends up disabled.
     */
    private void styleChoice(Button button){
        String answer = awarenessManager.getSelected().getName();
        // Default color
        int color = button.getTextColors().getDefaultColor();

        int backGroundColor;
        if(button.getText().equals(answer)){
            // Correct answer, even if not selected
            backGroundColor = correctAnswerColor;
            color = a_2.appContext.getResources().getColor(R.color.cpb_white);
        } else if(button == selectedButton){
            // Not the correct answer but selected
            backGroundColor = wrongAnswerColor;
            color = a_2.appContext.getResources().getColor(R.color.cpb_white);

        } else {
            // No info to display
            backGroundColor = a_2.appContext.getResources().getColor(R.color.cpb_white);
        }
        button.setBackgroundColor(backGroundColor);
        button.setTextColor(color);
        button.setEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_assistant_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The remove item asks AssistantFragment.confirmRemoveCard to confirm, passing the
        // constant 11.
        if(item.getItemId() == R.id.item_menu_assistant_item_remove){
            AssistantFragment.confirmRemoveCard(this, 11);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the statistics screen that matches the task behind this question when the description
     * is tapped.
     */
    static final class DescriptionClickListener implements View.OnClickListener {

        private TimeAwarenessActivity activity;

        DescriptionClickListener(TimeAwarenessActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(View view) {
            TimeAwarenessCard task = activity.awarenessManager.getTask();
            // Type 0 opens StatsDetailsActivity with filter_type 2 and the task's activity id, and
            // type 1 opens it with filter_type 1 and the category id; type 2 and any other value
            // do nothing.
            switch (task.getType2()) {
                case 0 : {
                    Intent intent = new Intent(activity.context, StatsDetailsActivity.class);
                    intent.putExtra("filter_type", 2);
                    intent.putExtra("activity", task.getActivityId());
                    activity.context.startActivity(intent);
                    break;
                }
                case 1: {
                    Intent intent = new Intent(activity.context, StatsDetailsActivity.class);
                    intent.putExtra("filter_type", 1);
                    intent.putExtra("category", task.getCategoryId());
                    activity.context.startActivity(intent);
                    break;
                }
                case 2: {
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Blank labels keep the encoded heights (-10, 10, 1) from being printed on the bars; the
     * constructor argument is not kept.
     */
    static final class EmptyValueFormatter implements com.github.mikephil.charting.formatter.IValueFormatter {

        EmptyValueFormatter(TimeAwarenessActivity timeawareactivity) {
        }

        // We dont want the displayed value for each bar
        @Override
        public final String getFormattedValue(float f) {
            return "";
        }
    }

    /**
     * Created in onCreate, one per visible button, holding that button and its choice.
     */
    static final class ChoiceClickListener implements View.OnClickListener {

        private Button button;
        private CodeName choice;
        private TimeAwarenessActivity activity;

        ChoiceClickListener(TimeAwarenessActivity activity, Button button, CodeName choice) {
            this.activity = activity;
            this.button = button;
            this.choice = choice;

        }

        @Override
        public final void onClick(View view) {
            // selectedButton is set before the answer is recorded because styleChoice reads it to
            // colour a wrong pick; the chart is then redrawn so the new answer appears as a bar.
            activity.selectedButton = button;
            activity.awarenessManager.answer(choice.getCode());
            activity.refreshChart();
        }
    }
}
