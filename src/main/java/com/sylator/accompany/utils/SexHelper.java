/*
 * Maps a sex id to its display string from the app resources.
 */
package com.sylator.accompany.utils;

import android.content.Context;
import android.content.res.Resources;

import com.sylator.accompany.R;
import com.sylator.accompany.common.Constants;

public class SexHelper {
	/**
	 * 根据id转换对应的性别
	 * 
	 * @param context
	 * @param sexId
	 *            0 女
	 *            1 男
	 *            2 保密
	 * @return
	 */
	public static String getSex(Context context, int sexId) {
		Resources res = context.getResources();
		// Any id outside the three Constants.SEX_TYPE cases keeps this prompt text as the result.
		String sex = res.getString(R.string.txt_choose_pls);
		switch (sexId) {
			case Constants.SEX_TYPE.FEMALE:
				sex = res.getString(R.string.txt_female);
				break;
			case Constants.SEX_TYPE.MALE:
				sex = res.getString(R.string.txt_male);
				break;
			case Constants.SEX_TYPE.OTHER:
				sex = res.getString(R.string.txt_sex_other);
				break;
		}
		return sex;
	}
}
