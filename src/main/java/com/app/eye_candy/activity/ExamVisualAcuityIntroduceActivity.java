/*
 * Displays the visual acuity test introduction, gives its close area the back key's behaviour, and
 * marks the introduction as seen through Business.
 */
package com.app.eye_candy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.eye_candy.R;
import com.app.eye_candy.business.Business;

public class ExamVisualAcuityIntroduceActivity extends Activity {

    private RelativeLayout mLayoutClose = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lt_fragment_exam_visual_vision_introduce);

        try {

            //关闭
            mLayoutClose = (RelativeLayout) this.findViewById(R.id.layout_close);
            // Tapping close runs the standard back handling, which finishes the activity.
            mLayoutClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            //标记为查看过
            Business.saveVisualVisionIntroduce();

        } catch (Exception ex) {
            // A failure finding or casting the close view also skips recording the introduction as
            // seen.
            ex.printStackTrace();
        }
    }
}
