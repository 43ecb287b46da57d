/*
 * Creates the status operators and keeps static references to four of them so UI code can attach
 * listeners later. Each setter checks its field for null, so a listener passed before builder has
 * run is dropped without effect.
 */
package com.velnonor.plat.life.operator;

import com.velnonor.plat.life.operator.StatusChangeOperator.OnUIOperatorListener;

import java.util.ArrayList;
import java.util.List;

public class StatusOperatorBuilder {

	private static CatRoomOperator catRoomOperator;
	private static CommentOperator commentOperator;
	private static PraiseOperator praiseOperator;
	private static MerchantOperator merchantOperator;
	/**
	 * Makes all five operators; each call makes new ones, so listeners set before a later call are lost.
	 */
	public static List<StatusChangeOperator> builder()
	{
		// Order in the returned list: cat room, comment, praise, merchant, private message.
		List<StatusChangeOperator> operators = new ArrayList<StatusChangeOperator>();
		catRoomOperator = new CatRoomOperator();
		operators.add(catRoomOperator);
		commentOperator = new CommentOperator();
		operators.add(commentOperator);
		praiseOperator = new PraiseOperator();
		operators.add(praiseOperator);
		merchantOperator = new MerchantOperator();
		operators.add(merchantOperator);
		// The private-message operator is not kept in a field, so no setter here can give it a
		// listener.
		operators.add(new PrivateMessageOperator());
		return operators;
	}
	
	public static void setCatRoomOperatorUIOperatorListener(OnUIOperatorListener listener)
	{
		if(catRoomOperator!=null)
		{
			catRoomOperator.setStatusUIOperator(listener);
		}
	}
	
	public static void setCommentOperatorUIOperatorListener(OnUIOperatorListener listener)
	{
		if(commentOperator!=null)
		{
			commentOperator.setStatusUIOperator(listener);
		}
	}
	
	public static void setPraiseOperatorUIOperator(OnUIOperatorListener listener)
	{
		if(praiseOperator!=null)
		{
			praiseOperator.setStatusUIOperator(listener);
		}
	}
	
	public static void setMerchantOperatorUIOperator(OnUIOperatorListener listener)
	{
		if(merchantOperator!=null)
		{
			merchantOperator.setStatusUIOperator(listener);
		}
	}
}
