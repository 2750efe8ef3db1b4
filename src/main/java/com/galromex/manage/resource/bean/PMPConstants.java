/*
 * Collects the string keys that name query parameters, mostly prefixed QP_ as the first comment
 * notes. It also holds a few int codes for service types and alarm file types, plus a mid-month
 * day number. Several constant names map to the same string, so reading a parameter through either
 * name gets the same value.
 */
package com.galromex.manage.resource.bean;

public class PMPConstants {
	// QP:queryParam
	public static final String QP_OPERATE = "operate";
	/**
	 * In the paging keys that follow, the page number travels as page and the page size as size.
	 */
	public static final String QP_FLOW = "flow";
	public static final String QP_CURRENT_PAGE = "page";
	public static final String QP_PAGE_SIZE = "size";
	public static final String QP_ORDER_BY = "orderby";
	public static final String QP_ORDER_BY_METHOD = "sort";
	public static final String QP_RECORD_START_TIME = "stime";
	public static final String QP_DEVICE_TOKEN = "deviceToken";

	public static final String QP_SECURITY_CODE = "securityCode";

	public static final String QP_MOVIE_DATE = "movieDate"; // VOD视频录像时间
	public static final String QP_MOVIE_TIME = "movieTime"; // VOD视频录像点播时间

	public static final String QP_OBSERVER_ID = "obid";
	public static final String QP_DISK_ID = "diskId";

	public static final String QP_ADMIN = "admin";

	public static final String QP_ADMINISTRATOR_ID = "administratorId";

	public static final String QP_IP = "ip";

	public static final String QP_HARDWARE_INFO = "hardware";

	public static final String QP_BROWSER_INFO = "browser";

	public static final String QP_SCREEN_SIZE = "screenSize";

	public static final String QP_OS_INFO = "os";

	public static final String QP_LOGIN_NAME = "loginName";
	public static final String QP_CALL_BACK = "callback";

	public static final String QP_START_DATE = "startDate";
	public static final String QP_STOP_DATE = "stopDate";
	public static final String QP_DATE_STR = "dateStr";
	/**
	 * Same string as QP_KEY, so both constants name the one key parameter.
	 */
	public static final String QP_SEARCH_KEY = "key";

	public static final String QP_ASSIGNER = "assigner";

	public static final String QP_CAMERA_STORAGE = "storage";
	public static final String QP_CAMERA_KEEP_FILE = "keepFile";

	public static final String QP_PWD = "pwd";
	public static final String QP_OLDPWD = "oldpwd";

	public static final String QP_MONEY = "money";
	public static final String QP_TRADE_NO = "tradeNo";

	public static final String QP_ALARM_LOG_ID = "alarmLogId";
	public static final String QP_ALARM_LOG_Info = "alarmLogInfo";

	public static final String QP_ALARM_FILE_TYPE = "alarmFileType";

	/**
	 * Same string as QP_ALARM_TID, so either constant names the same tid parameter.
	 */
	public static final String TID = "tid";

	public static final String QP_PASSWORD = "password";
	public static final String QP_SERIAL_NO = "sn";

	public static final String QP_ALARM_FLAG = "flag";
	public static final String QP_ALARM_REMARKS = "rm";
	public static final String QP_ALARM_TYPE = "tp";
	public static final String QP_ALARM_TIME = "time";
	public static final String QP_ALARM_TID = "tid";

	public static final String QP_REMARK = "remark";

	public static final String QP_RECORD_RESOLUTION = "rl";
	public static final String QP_RECORD_VIDEO_LENGTH = "vlength";
	public static final String QP_RECORD_OTHERS = "ots";
	public static final String QP_VIDEO_FILE_PATH = "videoFilePath";

	public static final String QP_GROUP_ID = "groupId";
	public static final String QP_GROUP_NAME = "groupName";

	/**
	 * QP_MOBILE_NO and QP_MOBILE both map to mobile and read the same parameter.
	 */
	public static final String QP_MOBILE_NO = "mobile";

	public static final String QP_MOBILE = "mobile";

	public static final String QP_EMAIL = "email";

	public static final String QP_USER_OR_EMAIL = "userNameOrEmail";

	public static final String QP_FILE_PATH = "fp";
	public static final String QP_SNAPSHOT_URL = "ssurl";
	// nvr信息
	public static final String QP_NVR_ID = "nvrId";
	public static final String QP_CAMERA_ID = "cameraId";
	/**
	 * The camera name is read from the generic name key, not from a key specific to cameras.
	 */
	public static final String QP_CAMERA_NAME = "name";
	public static final String QP_NVR_NAME = "nvrName";
	public static final String QP_SYNC_NVRID = "syncNvrId";
	public static final String QP_NVR_NO = "nvrNo";
	public static final String QP_NVR_KEY = "nvrKey";
	public static final String QP_CAMERA_NO = "cameraNo";

	public static final String QP_NVR_P2D = "p2d";
	public static final String QP_KEY = "key";
	public static final String QP_SERIALNO = "serialNo";
	public static final String QP_REMARK_OR_SN = "remarkOrSN";
	public static final String QP_PORT = "port";

	public static final String QP_PUSH = "push";

	public static final String QP_SONG = "song";

	/**
	 * Same string as QP_NVR_INNER_ADDRESS further down, so the two are interchangeable.
	 */
	public static final String QP_NVR_INNERADDRESS = "nvrInnerAddress";

	public static final String QP_LOGIN_TYPE = "loginType";
	/**
	 * Same value as QP_clientType, so both refer to one parameter.
	 */
	public static final String QP_CLIENT_TYPE = "clientType";
	public static final String QP_CLIENT_VERSION = "clientVersion";

	public static final String IS_QP_SUB_LIST = "subList"; // 判断QP参数是否为
															// List<String>

	public static final int MIDDLE_MONTH_DATE = 15; // 月中

	/**
	 * The three service-type codes 1, 2 and 3 are distinct, so a single int selects exactly one of
	 * them.
	 */
	public static final int USER_CAPACITY_SERVICE = 1; // 容量服务类型
	public static final int USER_FLOW_SERVICE = 2; // 流量服务类型
	public static final int USER_LINK_SERVICE = 3; // 通道服务类型

	/**
	 * 0 is also what an unassigned int reads as, so an int field that was never set will match
	 * ALARM_FILE_TYPE_SNAPSHOT.
	 */
	public static final int ALARM_FILE_TYPE_VIDEO = 1; // 录像类型为视频
	public static final int ALARM_FILE_TYPE_SNAPSHOT = 0; // 录像类型为图片

	public static final String QP_CUSTOMER_ID = "customerId";

	public static final String QP_NVR_INNER_ADDRESS = "nvrInnerAddress";
	public static final String QP_NVR_OUTER_ADDRESS = "nvrOuterAddress";
	public static final String QP_NVR_SERIALNO = "nvrSerialNO";

	public static final String QP_clientType = "clientType";

	public static final String QP_clientIP = "clientIP";

	public static final String QP_ENCRYPT = "encrypt";

	/**
	 * These last three names do not carry the QP_ prefix, but their values are plain strings like
	 * the rest.
	 */
	public static final String Method_Name = "methodName";

	public static final String ExtraParam = "extraParam";

	public static final String ParamKey = "pdmanage";
}
