/*
 * Carries one answer listing the user's delivery addresses, each with a default flag.
 */
package com.torlalor.dianku.bean.http;

import java.util.List;

/**
 * One page of the user's delivery addresses.
 */
public class AddressListBean extends BaseReponseBean {
	
	/**地址列表*/
	private List<AddressList> list;

	public List<AddressList> getList() {
		return list;
	}

	/**
	 * A delivery address. isDefault is 1 for the default address and 0 otherwise.
	 */
	public static class AddressList {
		
		/**地址id*/
		private String addrId;
		
		/**收货人姓名*/
		private String contactName;
		
		/**收货人电话*/
		private String contactTel;
		
		/**收货地址*/
		private String contactAddress;
		
		/**是否默认地址(1是，0否)*/
		private int isDefault;

		public String getAddrId() {
			return addrId;
		}

		public String getContactName() {
			return contactName;
		}

		public String getContactTel() {
			return contactTel;
		}

		public String getContactAddress() {
			return contactAddress;
		}

		public int getIsDefault() {
			return isDefault;
		}

		/**
		 * The only setter in AddressList, so isDefault is the one field that can be changed after
		 * the object is built.
		 */
		public void setIsDefault(int isDefault) {
			this.isDefault = isDefault;
		}
	}
}
