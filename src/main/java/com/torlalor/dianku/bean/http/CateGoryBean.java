/*
 * Categories answer: one flat list that mixes both levels, with a shared picture prefix.
 * Second-level rows are linked to their first-level row through parentId. The setters let a
 * category be built or renamed in code, and isChecked holds selection state on the client.
 */
package com.torlalor.dianku.bean.http;

import java.util.List;

/**
 * First-level (typeLevel 0) and second-level (typeLevel 1) categories in one list.
 */
public class CateGoryBean extends BaseReponseBean {
	
	/**图片地址前缀*/
	private String baseUrl;
	
	/**分类列表*/
	private List<CateGoryList> list;

	public String getBaseUrl() {
		return baseUrl;
	}

	public List<CateGoryList> getList() {
		return list;
	}

	/**
	 * A category; a second-level one names its first-level one in parentId. isChecked is local
	 * state only.
	 */
	public static class CateGoryList {
		
		/**分类id*/
		private String typeId;
		
		/**父分类id*/
		private String parentId;
		
		/**分类级别(0一级，1二级)*/
		private int typeLevel;
		
		/**分类名称*/
		private String name;
		
		/**分类图片*/
		private String pic;
		
		/**是否选中*/
		private boolean isChecked;

		public String getTypeId() {
			return typeId;
		}

		/**
		 * typeId, name and pic have setters, so entries can be created without a server answer.
		 */
		public void setTypeId(String typeId) {
			this.typeId = typeId;
		}

		public String getParentId() {
			return parentId;
		}

		public int getTypeLevel() {
			return typeLevel;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public boolean getIsChecked() {
			return isChecked;
		}

		/**
		 * Starts false for each category until set.
		 */
		public void setIsChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
	}
}
