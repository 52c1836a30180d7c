package com.talvarex.sport.values;

/**
 * Each URL ends in "?" so callers append the query string directly, e.g. "getMatch=list&type=1".
 * Some servlets serve several constants, and the query parameters tell the requests apart.
 */
public interface ConstantValue {

	// 注册
	String HTTP_POST_REGISTER = "https://203.0.113.10:8443/sports/servlet/RegisterJsonAction?";

	// 登录
	String HTTP_POST_LOGIN = "https://203.0.113.10:8443/sports/servlet/LoginJsonAction?";

	//预约页面
	String HTTP_POST_SITE_BOOK = "https://203.0.113.10:8443/sports/servlet/StadiumJsonAction?";
	// 我的预约
	String HTTP_POST_MY_BOOK = "https://203.0.113.10:8443/sports/servlet/StadiumJsonAction?";
	// 赛事快报
	String HTTP_POST_COMPETITION = "https://203.0.113.10:8443/sports/servlet/MacthJsonAction?";
	/**
	 * Unlike the others this is a folder, not a query prefix. The stored picture name is appended,
	 * e.g. "a.jpg" gives ".../upload/a.jpg".
	 */
	String HTTP_POST_EXERCIER = "https://203.0.113.10:8443/sports/servlet/ExerciseJsonAction?";
	// 锻炼指导
	String HTTP_POST_GUIDE = "https://203.0.113.10:8443/sports/servlet/GuideJsonAction?";
	// 体育部简介
	String HTTP_POST_LESSON = "https://203.0.113.10:8443/sports/servlet/LessonJsonAction?";
	// 实际训练
	String HTTP_POST_TRAIN = "https://203.0.113.10:8443/sports/servlet/TrainJsonAction?";

	// 忘记密码
	String HTTP_POST_FORGET = "https://203.0.113.10:8443/sports/servlet/UserJsonAction?";

	//验证
	String HTTP_POST_YAN_ZHENG = "https://203.0.113.10:8443/sports/servlet/EmailJsonAction?";

	// 修改数据
	String HTTP_POST_MODIGY_DATA = "https://203.0.113.10:8443/sports/servlet/UserJsonAction?";

	//意见反馈
	String HTTP_POST_ADVICE = "https://203.0.113.10:8443/sports/servlet/PositiveJsonAction?";

	//首页标题
	String HTTP_GET_MAIN_TITLE = "https://203.0.113.10:8443/sports/servlet/HeadLineJsonAction?";

	//上传图片的地址
	String HTTP_GET_MAIN_PIC = "https://203.0.113.10:8443/sports/upload/";

}
