package com.app.eye_candy.exam;

import com.app.eye_candy.paper.ColorBlindnessPaper2;

import java.util.ArrayList;
import java.util.List;

/**
 * Only one paper is built, so every eye value maps to that same paper.
 */
public class ColorBlindnessExam2 {

	// attributes
	private String mCode = null;
	private List<ColorBlindnessPaper2> mListPaper = null;

	/**
	 * Constructor : double eyes exam, but single exam actually
	 * 
	 * @param param_strCode
	 */
	public ColorBlindnessExam2(String param_strCode) {
		mCode = param_strCode;

		mListPaper = new ArrayList<ColorBlindnessPaper2>();
		// The loop runs once, creating paper id "0" for eye 1.
		for (int indexEye = 0; indexEye < 1; indexEye++) {
			int whichEyeTemp = indexEye + 1;
			ColorBlindnessPaper2 oPaper = new ColorBlindnessPaper2(Integer
					.toString(indexEye), whichEyeTemp);
			mListPaper.add(oPaper);
		}
	}

	/**
	 * get the code of this paper
	 * 
	 * @return
	 */
	public String getCode() {
		return this.mCode;
	}

	/**
	 * get the score(single exam actually)
	 * 
	 * @param param_iWhichEye
	 * @return
	 */
	public Integer getScore(int param_iWhichEye) {
		// Returns null when the score lookup throws. The error is printed.
		Integer iScore = null;
		try {
			// get the reference of the paper
			ColorBlindnessPaper2 oPaper = getPaper(param_iWhichEye);

			// get the score
			iScore = oPaper.getScore();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return iScore;
	}

	/**
	 * get the reference of paper(single exam actually)
	 * 
	 * @param param_iWhichEye
	 * @return
	 */
	public ColorBlindnessPaper2 getPaper(int param_iWhichEye) {
		ColorBlindnessPaper2 oPaper = null;

		// get the reference of the paper
		try {
			// param_iWhichEye is ignored, and every call returns the first and only paper.
			oPaper = mListPaper.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return oPaper;
	}
}
