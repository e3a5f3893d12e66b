// Stand-in for the app's backend, the wallet: balance, history, bank cards, withdrawal, pay password, coupons.
package com.bu54.stub.server;

import com.bu54.net.vo.CardListPayResponse;
import com.bu54.net.vo.DetailPayAccountsResponse;
import com.bu54.net.vo.DetailPayResponse;
import com.bu54.net.vo.MdrStatusResponse;
import com.bu54.net.vo.OrderPushPayResponse;
import com.bu54.net.vo.UserAccountInfoResponse;
import com.bu54.net.vo.UserCouponListVO;
import com.bu54.net.vo.UserCouponVO;
import com.bu54.net.vo.WxOrderPushPayResponse;
import com.bu54.stub.server.AccountCalls.SignedIn;
import com.bu54.stub.server.BackendStub.Reply;
import com.bu54.stub.server.BackendStub.Request;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Wallet, bank cards, withdrawal, pay password and coupons. Tables: "wallets" {user_id, balance,
 * preamount, bursary, pay_pwd, gross_wages, ranking}, "cards" {id, user_id, card_name, card_num, c_name},
 * "payments" (the history: {id, user_id, type, way, amount, accountBalance, create_time, order_num, ...}),
 * "recharges" (recharge orders pushed to a payment channel; the channels here never pay them), "coupons"
 * {id, user_id, coupon_id, title, description, money, type: "0" unused / "1" expired / "2" used, yxday} and
 * "couponCodes" {code, title, description, money, yxday}. Each call acts for the user of the request's token.
 */
class WalletCalls {

	private static final int PAGE_SIZE = 10;

	static void register(BackendStub stub) {
		final Store store = stub.store;
		BackendStub.ZJsonCall accountInfo = new SignedIn(store) {
			@Override
			Reply call(Request request, Object userId) {
				JSONObject wallet = wallet(store, userId);
				return Reply.of(UserAccountInfoResponse.class, BackendStub.json("user_id", userId, "amount",
						wallet.opt("balance"), "preamount", wallet.optString("preamount", "0"), "bursary",
						wallet.optString("bursary", "0"), "pay_pwd", wallet.optString("pay_pwd"), "gross_wages",
						wallet.opt("gross_wages"), "ranking", wallet.opt("ranking")));
			}
		};
		stub.zjson("api/user/pay/accountInfo", accountInfo);
		stub.zjson("api/user/pay/newaccountInfo", accountInfo);
		stub.zjson("api/user/pay/detailPay", new SignedIn(store) {
			@Override
			Reply call(Request request, Object userId) {
				return Reply.listOrNone(DetailPayResponse.class, store.where("payments", "user_id", userId));
			}
		});
		stub.zjson("api/user/pay/detail", new SignedIn(store) {
			@Override
			Reply call(Request request, Object userId) {
				JSONObject item = store.first("payments", "id", request.data());
				if (item == null || !String.valueOf(userId).equals(item.optString("user_id"))) {
					return Reply.error(4041, "交易记录不存在");
				}
				return Reply.of(DetailPayAccountsResponse.class, item);
			}
		});
		stub.zjson("api/user/pay/cardListPay", new SignedIn(store) {
			@Override
			Reply call(Request request, Object userId) {
				return Reply.listOrNone(CardListPayResponse.class, store.where("cards", "user_id", userId));
			}
		});
		stub.zjson("api/user/pay/addcardPay", new SignedIn(store) {
			@Override
			Reply call(Request request, Object userId) {
				JSONObject data = request.dataObject();
				String number = data.optString("cardNum");
				if (!number.matches("\\d{13,19}") || data.optString("cardName").isEmpty()
						|| data.optString("cName").isEmpty()) {
					return Reply.error(4001, "银行卡信息不完整");
				}
				if (card(store, userId, number) != null) {
					return Reply.error(4001, "该银行卡已绑定");
				}
				JSONObject card = BackendStub.json("id", store.newId(), "user_id", userId, "card_name",
						data.optString("cardName"), "card_num", number, "c_name", data.optString("cName"), "type",
						data.optString("type"));
				store.table("cards").add(card);
				return Reply.of(CardListPayResponse.class, card);
			}
		});
		stub.zjson("api/user/pay/delcardPay", new SignedIn(store) {
			@Override
			Reply call(Request request, Object userId) {
				JSONObject card = card(store, userId, request.dataObject().optString("cardNum"));
				if (card == null) {
					return Reply.error(4041, "银行卡不存在");
				}
				store.table("cards").remove(card);
				return Reply.ok("Integer", 1);
			}
		});
		stub.zjson("api/user/pay/verifypayPwd", new SignedIn(store) {
			@Override
			Reply call(Request request, Object userId) {
				String pwd = wallet(store, userId).optString("pay_pwd");
				boolean right = !pwd.isEmpty() && pwd.equals(request.dataObject().optString("paypwd"));
				return Reply.of(MdrStatusResponse.class, BackendStub.json("status", right ? "1" : "0"));
			}
		});
		stub.zjson("api/user/pay/setpayPwd", new SignedIn(store) {
			@Override
			Reply call(Request request, Object userId) throws Exception {
				String pwd = request.dataObject().optString("newpaypwd");
				if (pwd.isEmpty()) {
					return Reply.error(4001, "支付密码不能为空");
				}
				wallet(store, userId).put("pay_pwd", pwd);
				return Reply.okString("1");
			}
		});
		stub.zjson("api/user/pay/withdrawPay", new SignedIn(store) {
			@Override
			Reply call(Request request, Object userId) throws Exception {
				JSONObject data = request.dataObject();
				JSONObject card = store.first("cards", "id", data.optString("bankId"));
				if (card == null || !String.valueOf(userId).equals(card.optString("user_id"))) {
					return Reply.error(4001, "请选择提现银行卡");
				}
				BigDecimal money = amount(data.optString("money"));
				if (money == null) {
					return Reply.error(4001, "提现金额不正确");
				}
				JSONObject wallet = wallet(store, userId);
				BigDecimal balance = new BigDecimal(wallet.optString("balance", "0"));
				BigDecimal available = balance.subtract(new BigDecimal(wallet.optString("preamount", "0")));
				if (money.compareTo(available) > 0) {
					return Reply.error(4001, "可提现余额不足，当前可提现" + available.toPlainString() + "元");
				}
				BigDecimal left = plain(balance.subtract(money));
				wallet.put("balance", left);
				store.table("payments").add(BackendStub.json("id", store.newId(), "user_id", userId, "type", 3,
						"way", 2, "amount", money, "accountBalance", left, "create_time", System.currentTimeMillis(),
						"order_num", "TX" + store.newId()));
				return Reply.okString(left.toPlainString());
			}
		});
		stub.zjson("api/user/pay/alipayOrderPushCZ", new Recharge(store, OrderPushPayResponse.class, "alipay"));
		stub.zjson("api/user/pay/newUnPayRecharge", new Recharge(store, OrderPushPayResponse.class, "unionpay"));
		stub.zjson("api/user/pay/wxPayRecharge", new Recharge(store, WxOrderPushPayResponse.class, "weixin"));
		stub.zjson("api/user/coupon/list", new SignedIn(store) {
			@Override
			Reply call(Request request, Object userId) {
				return Reply.list(UserCouponVO.class, page(store.where("coupons", "user_id", userId), request));
			}
		});
		stub.zjson("api/user/coupon/vallist", new SignedIn(store) {
			@Override
			Reply call(Request request, Object userId) throws Exception {
				List<JSONObject> valid = new ArrayList<JSONObject>();
				for (JSONObject coupon : store.where("coupons", "user_id", userId)) {
					if ("0".equals(coupon.optString("type"))) {
						valid.add(coupon);
					}
				}
				return Reply.of(UserCouponListVO.class, BackendStub.json("list",
						BackendStub.array(page(valid, request)), "num", valid.size()));
			}
		});
		stub.zjson("api/user/coupon/save", new SignedIn(store) {
			@Override
			Reply call(Request request, Object userId) throws Exception {
				String code = request.dataObject().optString("coupon_id").trim();
				JSONObject template = store.first("couponCodes", "code", code);
				if (template == null) {
					return Reply.error(4041, "兑换码不存在");
				}
				for (JSONObject coupon : store.where("coupons", "user_id", userId)) {
					if (code.equals(coupon.optString("coupon_id"))) {
						return Reply.error(4001, "该兑换码已兑换过");
					}
				}
				JSONObject coupon = Store.pick(template, "title", "description", "money", "yxday");
				coupon.put("id", String.valueOf(store.newId())).put("user_id", userId).put("coupon_id", code)
						.put("from_id", request.dataObject().optString("from_id")).put("type", "0");
				store.table("coupons").add(coupon);
				return Reply.of(UserCouponVO.class, coupon);
			}
		});
	}

	/** A recharge pushed to a payment channel: recorded unpaid, answered with its trade number. */
	private static class Recharge extends SignedIn {
		private final Class<?> reply;
		private final String channel;

		Recharge(Store store, Class<?> reply, String channel) {
			super(store);
			this.reply = reply;
			this.channel = channel;
		}

		@Override
		Reply call(Request request, Object userId) throws Exception {
			BigDecimal money = amount(request.dataObject().optString("orderamount"));
			if (money == null) {
				return Reply.error(4001, "充值金额不正确");
			}
			String tn = "CZ" + store.newId();
			JSONObject order = BackendStub.json("tn", tn, "prepayid", tn, "user_id", userId, "amount", money,
					"channel", channel, "state", "unpaid");
			store.table("recharges").add(order);
			return Reply.of(reply, order);
		}
	}

	/** The user's wallet; a user without one gets an empty wallet (balance 0, no pay password). */
	static JSONObject wallet(Store store, Object userId) {
		JSONObject wallet = store.first("wallets", "user_id", userId);
		if (wallet == null) {
			wallet = BackendStub.json("user_id", userId, "balance", 0, "preamount", 0, "bursary", 0, "pay_pwd", "");
			store.table("wallets").add(wallet);
		}
		return wallet;
	}

	private static JSONObject card(Store store, Object userId, String number) {
		for (JSONObject card : store.where("cards", "user_id", userId)) {
			if (card.optString("card_num").equals(number)) {
				return card;
			}
		}
		return null;
	}

	/** A positive amount of yuan, or null. */
	static BigDecimal amount(String text) {
		try {
			BigDecimal money = new BigDecimal(text.trim());
			return money.signum() > 0 ? plain(money) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The amount without trailing zeros or exponent: 100.0 is 100, 1000 stays 1000. */
	private static BigDecimal plain(BigDecimal money) {
		return new BigDecimal(money.stripTrailingZeros().toPlainString());
	}

	/** The page of the request's PageVO {page, pageSize} (pages from 1). */
	private static List<JSONObject> page(List<JSONObject> records, Request request) {
		JSONObject vo = request.dataObject();
		int size = vo.optInt("pageSize") > 0 ? vo.optInt("pageSize") : PAGE_SIZE;
		return Store.page(records, vo.optInt("page", 1), size);
	}
}
