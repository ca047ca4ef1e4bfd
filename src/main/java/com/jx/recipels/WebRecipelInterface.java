package com.jx.recipels;

/**
 * interface for user recipel web service 用户中心获取web数据临时使用方式
 */
public interface WebRecipelInterface {

	/**
	 * login user
	 * 
	 * @param username
	 * @param password
	 * @return 0, user doesn't exist or password is wrong, 1,ok
	 */
	int loginUser(String username, String password) throws Exception;

	/**
	 * register user with phone number
	 * 
	 * @param username
	 * @param password
	 * @return -1:failed, 0:ok, 1:user exist
	 */
	int registerUser(String username, String password,String[] extra) throws Exception;
	
	/**
	 * write recipel info to web server
	 * 
	 * @param json
	 *            recipel info in json format
	 * @return if success returns recipel remote id, otherwise returns null
	 */
	String addRecipel(String id, String json)
			throws Exception ;

	/**
	 * update recipel info
	 * @param id recipel remote id
	 * @param json new recipel info
	 */
	boolean updateRecipel(String id, String json)
			throws Exception;

	/**
	 * delete spcifized recipel
	 * @param id recipel remote id
	 */
	boolean delRecipel(String id, String remoteID) throws Exception;
	
	/**
	 * get recipel info of specified user
	 * 
	 * @param userId
	 *            user id
	 * @return recipel info in json format if success, otherwise returns null
	 */
	String syncRecipelInfo(String userId) throws Exception;
	
	String isRegister(String phoneNum)throws Exception;
	
	void onBecomeVip();
	
	void onLoginOk();
}
