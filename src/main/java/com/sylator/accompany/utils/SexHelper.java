package com.sylator.accompany.utils;

import android.content.Context;
import android.content.res.Resources;

import com.sylator.accompany.R;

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
		String sex = res.getString(R.string.txt_choose_pls);
		switch (sexId) {
			case 0:
				sex = res.getString(R.string.txt_female);
				break;
			case 1:
				sex = res.getString(R.string.txt_male);
				break;
			case 2:
				sex = res.getString(R.string.txt_sex_other);
				break;
		}
		return sex;
	}
}
