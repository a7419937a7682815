/*
 * A pager adapter with a fixed count of three pages. Only position 1 holds a MonthGrd2 grid; the
 * other two are empty LinearLayouts. Each getPageTitle call builds a new HijriDate and recomputes
 * the previous, current and next month titles, storing them in static fields. Under an Arabic
 * locale the previous and next titles swap sides.
 */
package com.oblera.hijri.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Locale;

public class ViewPagerAdapter extends PagerAdapter {
	
	private SharedPreferences sp;
	int hijriDay ;
	int hijriMonth;
	int hijriYear;
	int firstWeekday;
	int monthLength;
	  /**
	   * These are static, so every adapter instance shares them, and each getPageTitle call
	   * overwrites them.
	   */
	  static String nextMonth ;
	  static String currentMonth ; 
	  static String preMonth ;
	  HijriDate hijriDate ;
	public Context context ;
	
	public ViewPagerAdapter(Context context) {
		this.context = context;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		}
		

	@Override
	public CharSequence getPageTitle(int position) {
		
		hijriDate = new HijriDate(context);
		hijriDay = hijriDate.hiD();
		hijriMonth = hijriDate.hiM();
		hijriYear = hijriDate.hiY();

		firstWeekday = hijriDate.hiFDplus(0);		
		monthLength = hijriDate.hiMDPlus(0);
		
		currentMonth = monthNamesStrs(hijriDate.hiM()) + "," + gnum(hijriDate.hiY());
		
		nextMonth = monthNamesStrs(hijriDate.hiMonthPlus(1))
	  					+ "," + gnum(hijriDate.hiNextY());

		preMonth = monthNamesStrs(hijriDate.hiMonthPlus(-1))
	 	 				+ "," +gnum(hijriDate.hiPreY());
	 	 				
		
	  
		String decriptionFirstPage = "";
		String decriptionSecondPage = "";
		String decriptionThirdPage  = "";
		
		// right-to-left order for Arabic
		if (Locale.getDefault().getLanguage().equals("ar")) {

			decriptionThirdPage = preMonth;
			decriptionFirstPage = nextMonth;
			decriptionSecondPage = currentMonth;
			
		}else {
			
			decriptionFirstPage = preMonth;
			decriptionSecondPage = currentMonth;
			decriptionThirdPage = nextMonth;
			
		}
		
		
		switch (position){
		case 0:
			return decriptionFirstPage;
		case 1:
			return decriptionSecondPage;
		case 2:
			return decriptionThirdPage;
		}
		// Positions outside 0 to 2 fall back to the current month's title.
		return decriptionSecondPage;
	}
	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, so a page is matched by comparing the two directly.
		return view.equals(object);
	}
	
	@Override
	public Object instantiateItem(View pager, int position) {
	if (position == 1 ){
		LinearLayout monthGrd2 = new MonthGrd2(context);
		// monthGrdUpdate is static and is called after the grid has been constructed.
		MonthGrd2.monthGrdUpdate();
		((ViewGroup) pager).addView(monthGrd2, position);
		return monthGrd2;
	}else {
		LinearLayout v = new LinearLayout(context);
		((ViewGroup) pager).addView(v, position);
		return v;
	}
		
	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewPager) container).removeView((LinearLayout) view);
	}
	
	public String monthNamesStrs(int i){
		
		String[] MonthNames= context.getResources().getStringArray(R.array.MonthNames);
		
		// The month is 1-based; 0 or 13 would go out of bounds.
		return MonthNames[i-1];
	}

	public String gnum (int y){
	  	String x = ""+ y;
	        char[] NUMBERS_AR = {'\u0660','\u0661','\u0662','\u0663','\u0664','\u0665','\u0666','\u0667',
	        		'\u0668','\u0669'};
	        
			if (Locale.getDefault().getLanguage().equals("ar")) {
				
			    // Each ASCII digit 0 to 9 is replaced by the Arabic-Indic digit at the same index,
			    // so 1433 becomes U+0661 U+0664 U+0663 U+0663; a minus sign is left unchanged.
			    for(int i = 0; i < 10; i++)
		        {
		            x = x.replace(String.valueOf(i).charAt(0), NUMBERS_AR[i]);
		        }
			    return x ;
			}else {
				return x ;
			}
		
	}

}
