/*
 * Maps a category code to the drawable resource id of a tab button, and setIcon stores that id in
 * icon.
 */
package com.jaltavo.kasple;

public class TabItem {
	public int cate = 0;
	public int icon = 0;
	
	/**
	 * Codes 0 to 18 map to regular category buttons, and 1000, 2000 and 3000 map to three extra
	 * buttons; for example, setIcon(2000) gives btn_popular. Any other code leaves icon as it was,
	 * which is 0 for a new item. setIcon never writes the cate field.
	 */
	public void setIcon(int cate){
		switch(cate){
			case 0 : this.icon = R.drawable.btn_recom;		break;//추천
			case 1 : this.icon = R.drawable.btn_info;		break;//정보
			case 2 : this.icon = R.drawable.btn_humor;		break;
			case 3 : this.icon = R.drawable.btn_woman;		break;
			case 4 : this.icon = R.drawable.btn_love;		break;
			case 5 : this.icon = R.drawable.btn_man;		break;
			case 6 : this.icon = R.drawable.btn_etc;		break;
			case 7 : this.icon = R.drawable.btn_broad;		break;
			case 8 : this.icon = R.drawable.btn_country;	break;
			case 9 : this.icon = R.drawable.btn_brand;		break;
			case 10 : this.icon = R.drawable.btn_people;	break;
			case 11 : this.icon = R.drawable.btn_fashion;	break;
			case 12 : this.icon = R.drawable.btn_kid;		break;
			case 13 : this.icon = R.drawable.btn_food;		break;
			case 14 : this.icon = R.drawable.btn_education;	break;
			case 15 : this.icon = R.drawable.btn_personal;	break;
			case 16 : this.icon = R.drawable.btn_art;		break;
			case 17 : this.icon = R.drawable.btn_health;	break;
			case 18 : this.icon = R.drawable.btn_animal;	break;
			case 1000 : this.icon = R.drawable.btn_new;		break;
			case 2000 : this.icon = R.drawable.btn_popular;	break;
			case 3000 : this.icon = R.drawable.btn_event;	break;
		}
	}
}
