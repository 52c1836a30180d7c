package com.talvarex.sport.values;

/**
 * Each URL ends in "?" so callers append the query string directly, e.g. "getMatch=list&type=1".
 * Some servlets serve several constants, and the query parameters tell the requests apart.
 */
public interface ConstantValue {

	/**
	 * The sports server's base address, read once from the system property sport.server; without
	 * it, the school's own server.
	 */
	String HTTP_SERVER = System.getProperty("sport.server", "https://203.0.113.10:8443");

	// 注册
	String HTTP_POST_REGISTER = HTTP_SERVER + "/sports/servlet/RegisterJsonAction?";

	// 登录
	String HTTP_POST_LOGIN = HTTP_SERVER + "/sports/servlet/LoginJsonAction?";

	//预约页面
	String HTTP_POST_SITE_BOOK = HTTP_SERVER + "/sports/servlet/StadiumJsonAction?";
	// 我的预约
	String HTTP_POST_MY_BOOK = HTTP_SERVER + "/sports/servlet/StadiumJsonAction?";
	// 赛事快报
	String HTTP_POST_COMPETITION = HTTP_SERVER + "/sports/servlet/MacthJsonAction?";
	// 晨练记录
	String HTTP_POST_EXERCIER = HTTP_SERVER + "/sports/servlet/ExerciseJsonAction?";
	// 锻炼指导
	String HTTP_POST_GUIDE = HTTP_SERVER + "/sports/servlet/GuideJsonAction?";
	// 体育部简介
	String HTTP_POST_LESSON = HTTP_SERVER + "/sports/servlet/LessonJsonAction?";
	// 实际训练
	String HTTP_POST_TRAIN = HTTP_SERVER + "/sports/servlet/TrainJsonAction?";

	// 忘记密码
	String HTTP_POST_FORGET = HTTP_SERVER + "/sports/servlet/UserJsonAction?";

	//验证
	String HTTP_POST_YAN_ZHENG = HTTP_SERVER + "/sports/servlet/EmailJsonAction?";

	// 修改数据
	String HTTP_POST_MODIGY_DATA = HTTP_SERVER + "/sports/servlet/UserJsonAction?";

	//意见反馈
	String HTTP_POST_ADVICE = HTTP_SERVER + "/sports/servlet/PositiveJsonAction?";

	//首页标题
	String HTTP_GET_MAIN_TITLE = HTTP_SERVER + "/sports/servlet/HeadLineJsonAction?";

	//上传图片的地址
	/**
	 * Unlike the others this is a folder, not a query prefix. The stored picture name is appended,
	 * e.g. "a.jpg" gives ".../upload/a.jpg".
	 */
	String HTTP_GET_MAIN_PIC = HTTP_SERVER + "/sports/upload/";

	//体育部网站
	String HTTP_GET_WEB = HTTP_SERVER + "/sports/";

}
