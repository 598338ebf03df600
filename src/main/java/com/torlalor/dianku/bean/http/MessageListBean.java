/*
 * Notices answer: one page of MessageBean rows, each with title, content and time.
 */
package com.torlalor.dianku.bean.http;

import java.util.List;

/**
 * One page of notices.
 */
public class MessageListBean extends BaseReponseBean {
	
	/**公告列表*/
	private List<MessageBean> list;

	public List<MessageBean> getList() {
		return list;
	}

	/**
	 * A notice; addTime is kept as a raw string.
	 */
	public static class MessageBean {
		
		/**公告标题*/
		private String title;
		
		/**公告内容*/
		private String content;
		
		/**发布时间*/
		private String addTime;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getAddTime() {
			return addTime;
		}
	}
}
