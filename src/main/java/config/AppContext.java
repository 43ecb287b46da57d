package config;

import com.activeandroid.query.Select;
import com.velnonor.plat.life.bean.Account;
import com.velnonor.plat.life.bean.AreaInfo;
import com.velnonor.plat.life.bean.Category;
import com.velnonor.plat.life.bean.Merchant;
import com.velnonor.plat.life.utils.AccountAreaInfoRel;
import com.velnonor.plat.life.utils.MeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide state: the current account, followed merchants, the current area and the cached
 * categories.
 */
public class AppContext {
	private static List<Merchant> focusMerchants = new ArrayList<Merchant>();
	private static List<Category> categorys = new ArrayList<Category>();

	/** The newest stored account (by lastAccTime); or null when none is stored. */
	public static Account currentAccount() {
		List<Account> list = new Select().from(Account.class).orderBy("lastAccTime desc").execute();
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * Logs out: the current account goes behind every other (lastAccTime 0), so a stored guest
	 * account is current again; with none stored, a new guest is asked of the server.
	 */
	public static void setCurrentAccountNull() {
		Account account = currentAccount();
		account.setLastAccTime(0);
		account.save();
		if (new Select().from(Account.class).where("lastAccTime>?", 0).execute().isEmpty()) {
			MeUtil.login(null, new MeUtil.OnLoginListener() {

				@Override
				public void onLogin(boolean isSuccess, String message) {
				}
			});
		}
	}

	/** The merchants the account follows; never null. */
	public static List<Merchant> currentFocusMerchant() {
		return focusMerchants;
	}

	public static AreaInfo nearByArea() {
		return AccountAreaInfoRel.getInstance().getCurrentArea();
	}

	/** The categories last loaded (for the current city); never null. */
	public static List<Category> currentCategorys(Long citySid) {
		return categorys;
	}

	public static void setCategorys(List<Category> list) {
		categorys = list == null ? new ArrayList<Category>() : list;
	}

	/** The followed area nearest to the point; the current area when none has a position. */
	public static AreaInfo nearMerchantArea(Double lat, Double lng) {
		AreaInfo nearest = null;
		double best = Double.MAX_VALUE;
		if (lat != null && lng != null) {
			for (AreaInfo area : AccountAreaInfoRel.getInstance().getAreas()) {
				if (area.getLatItude() != null && area.getLongItude() != null) {
					double dLat = area.getLatItude() - lat;
					double dLng = area.getLongItude() - lng;
					if (dLat * dLat + dLng * dLng < best) {
						best = dLat * dLat + dLng * dLng;
						nearest = area;
					}
				}
			}
		}
		return nearest != null ? nearest : nearByArea();
	}
}
