/*
 * Represents a recommended contact built from an id, a SIP number, a display name and a read flag,
 * with capability and presence objects attached later through the protected setters. Status, note
 * and RCS checks pass those attached objects to CapqUtil. getCapability and getPresence convert
 * them through TransferUtil. Friend actions and read-flag updates go to CapabilityApi using the
 * full stored SIP number, while getNumber shows only its user part.
 */
package com.huawei.rcs.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.sci.SciCfg;

public class Recommend {
	  private  long id;
	  private String sip_number;
	  private String displayname;
	  /**
	   * Both capq and pres are null until setCapability and setPresence are called, and they are
	   * passed on unchanged in that state.
	   */
	  private BO_Capability capq;
	  private BO_Pres pres;
	  private boolean hasReadFlag;
	  
	  public Recommend(long id, String sip_number, String displayname, boolean hasReadFlag){
		  this.id = id;
		  this.sip_number = sip_number;
		  this.displayname = displayname;
		  this.hasReadFlag = hasReadFlag;
	  }
	  
	   /**
	    * 联系人的id
	    * @return
	    */
	   public long getId(){
		   return id;
	   }
	   
	   /**
	    * 联系人号码，取sip uri的用户部分，取不到时直接返回sip uri
	    * @return
	    */
	   public String getNumber(){
		   // Only the returned value is shortened; sip_number itself is kept whole for the
		   // CapabilityApi calls.
		   return getSimpleNumber(sip_number);
	   }
	   
	   /**
	    * 联系人姓名
	    * @return
	    */
	   public String getDisplayname(){
		   return displayname;
	   }
	   
	   /**
	    * 好友头像
	    * @return
	    */
	   public Bitmap getPhoto(){
		   // The photo is looked up by contact id, not by SIP number.
		   return ContactsManager.getInstance().getPhoto(id);
	   }
	   
	   /**
	    * 联系人在线状态
	    * @return
	    */
	   public int getStatus(){
		   return CapqUtil.getInstance().getStatus(capq, pres);
	   }
	   
	   /**
	    * 获取心情短语
	    * @return
	    */
	   public String getNote(){
		   return CapqUtil.getInstance().getNote(capq, pres);
	   }
	   
	   /**
	    * 是否RCS联系人
	    * @return
	    */
	   public boolean isRcsUser(){
		   return CapqUtil.getInstance().isRcsUser(capq);
	   }
	   
	   /**
	    * contact展示/推荐 是否是已读标记
	    * @return
	    */
	   public boolean hasReadFlag(){
		   return hasReadFlag;
	   }
	   
	   /**
	    * 设置推荐读取状态
	    * @param hasReadFlag  是否已读
	    */
	   public void setReadFlag(Context mContext, boolean hasReadFlag) {
	       // The local flag is set first, then the same value is passed to CapabilityApi for this
	       // SIP number, so hasReadFlag reflects the change even before the CapabilityApi call
	       // completes.
	       this.hasReadFlag = hasReadFlag;
	       CapabilityApi.getInstance(mContext).setReadFlag(sip_number,hasReadFlag);
	   }
	   
	   private String getSimpleNumber(String number) {
	        String res = null;
	        res = SciCfg.getUriUserPart(number);
	        // TextUtils.isEmpty covers both null and "", so the full number is returned whenever
	        // no user part can be extracted.
	        if (TextUtils.isEmpty(res)) {
	            res = number;
	        }
	        return res;
	    }
	   
		/**
		 * 我的好友中删除此人
		 * @param mContext
		 * @return
		 */
		public int rmvBuddy(Context mContext){
			// The result code from CapabilityApi is returned unchanged; addBuddy and refuseBuddy
			// below follow the same pattern.
			return CapabilityApi.getInstance(mContext).rmvBuddy(sip_number);
		}
		
		
		/**
		 * 添加此人为好友
		 * @param mContext
		 * @return
		 */
		public int addBuddy(Context mContext){
			return CapabilityApi.getInstance(mContext).addBuddy(sip_number);
		}
		
		/**
		 * 拒绝此人的好友请求
		 * @param mContext
		 * @return
		 */
		public int refuseBuddy(Context mContext){
			return CapabilityApi.getInstance(mContext).refuseBuddy(sip_number);
		}
	   
		public Capability getCapability(){
			return TransferUtil.transfer2Capability(capq);
		}
		
		public Presence getPresence(){
			// sip_number is passed with the presence object so the converted Presence can be tied
			// to this contact.
			return TransferUtil.transfer2Presence(pres, sip_number);
		}
		
		protected void setCapability(BO_Capability capq){
			this.capq = capq;
		}
		
		protected void setPresence(BO_Pres pres){
			this.pres = pres;
		}
}
