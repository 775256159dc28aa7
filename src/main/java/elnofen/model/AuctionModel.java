/*
 * Holds auction data for the UI as a lazily created singleton and turns auction actions into
 * request commands queued on NetWorker: bidding, adding an item, listing one's own bids or
 * consignments, querying a page of auctions and viewing one auction. The public fields hold
 * response data that is filled outside this class; callSceneListener then forwards an event id to
 * the listener registered last, and does nothing when none is set.
 */
package elnofen.model;

import elnofen.network.NetWorker;
import elnofen.network.command.request.RequestAuctionBuction;
import elnofen.network.command.request.RequestAuctionItemAdd;
import elnofen.network.command.request.RequestAuctionMyAuction;
import elnofen.network.command.request.RequestAuctionQuery;
import elnofen.network.command.request.RequestAuctionViewInfo;
import elnofen.network.command.response.body.AuctionInfoBody;
import elnofen.network.command.response.body.SynAttriButeBody;

public class AuctionModel {
	private static AuctionModel instance = null;
	SceneEventListener sceneListener;
	// 拍卖品列表
	public AuctionInfoBody[] auctionInfoBody = null;
	// 当前页数
	public int curPageNum;
	// 查询类型
	public byte type = 0;
	// 总页数
	public int pageNum;
	// 拍卖者
	public String info = null;
	// 拍卖品详情
	public SynAttriButeBody synAttriButeBody = null;
	// 拍卖品列表长度
	public int SMY;

	public AuctionModel() {

	}

	public static AuctionModel getInstance() {
		if (instance == null) {
			instance = new AuctionModel();
		}
		return instance;
	}

	public void Release() {
		// Only the static reference is cleared, so the next getInstance call builds a fresh model
		// with every field back at its default.
		instance = null;
	}

	/**
	 * 拍卖品竞价
	 * 
	 * @param auctionId
	 * @param bidType
	 * @param aidPrice
	 */
	public void SendAuctionBuction(String auctionId, byte bidType, int aidPrice) {
		RequestAuctionBuction command = new RequestAuctionBuction(auctionId,
				bidType, aidPrice);
		// Each Send method only queues a command; results arrive later and reach the UI through
		// callSceneListener.
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 添加可拍卖道具
	 * 
	 * @param roleName
	 * @param itemID
	 * @param itemNum
	 * @param beginPrice
	 * @param addPriceMode
	 * @param fdTime
	 */
	public void SendAuctionItemAdd(String roleName, int itemID, int itemNum,
			int beginPrice, byte addPriceMode, int fdTime) {
		RequestAuctionItemAdd command = new RequestAuctionItemAdd(roleName,
				itemID, itemNum, beginPrice, addPriceMode, fdTime);
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 查询指定自己竞价or托管的拍卖品列表
	 * 
	 * @param listType
	 * @param pageNum
	 */
	public void SendAuctionMyAuction(byte listType, int pageNum) {
		RequestAuctionMyAuction command = new RequestAuctionMyAuction(listType,
				pageNum);
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 请求果指定范围的拍卖品列表
	 * 
	 * @param queryType
	 * @param orderType
	 * @param sortType
	 * @param pageNum
	 * @param pageSize
	 */
	public void SendAuctionQuery(byte queryType, byte orderType, byte sortType,
			int pageNum, int pageSize) {
		RequestAuctionQuery command = new RequestAuctionQuery(queryType,
				orderType, sortType, pageNum, pageSize);
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 查查看拍卖品
	 * 
	 * @param auctionInfoId
	 */
	public void SendAuctionViewInfo(String auctionInfoId) {
		RequestAuctionViewInfo command = new RequestAuctionViewInfo(
				auctionInfoId);
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 数据处理
	 * 
	 * @param eventId
	 */
	public void callSceneListener(int eventId) {
		// Events raised before any listener is registered are dropped.
		if (sceneListener != null) {
			sceneListener.callResponseEvent(eventId);
		}
	}

	/**
	 * 设置场景监听
	 * 
	 * @param listener
	 */
	public void setSceneListener(SceneEventListener listener) {
		// Keeps a single listener, replacing any earlier one; passing null stops forwarding.
		this.sceneListener = listener;
	}
}
