package qrom.component.push.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import qrom.component.push.base.utils.StringUtil2;

public class CustomersManager {
	private static volatile CustomersManager instance = null;

	public static enum eCustomerType {
		TYPE_GUIDIP_USER, TYPE_REGISTER_USER, TYPE_UNREGISTER_USER;

		private eCustomerType() {
		}
	}

	private Map<Integer, List<String>> customerMap = new LinkedHashMap();

	private CustomersManager() {
	}

	public static CustomersManager getInstance() {
		if (instance == null) {
			synchronized (CustomersManager.class) {
				if (instance == null) {
					instance = new CustomersManager();
				}
			}
		}
		return instance;
	}

	public final boolean addCustomer(String paramString, eCustomerType paramECustomerType) {
		if (StringUtil2.isEmpty(paramString)) {
			return false;
		}
		synchronized (customerMap) {
			List localList = (List) customerMap.get(paramECustomerType.ordinal());
			if (localList == null) {
				localList = new ArrayList();
				customerMap.put(paramECustomerType.ordinal(), localList);
			}
			if (!localList.contains(paramString))
				localList.add(paramString);

			return true;
		}
	}

	public final void clearCustomers(eCustomerType paramECustomerType) {
		synchronized (customerMap) {
			List localList = (List) customerMap.get(paramECustomerType.ordinal());
			if (localList != null)
				localList.clear();
		}
	}

	public final List<String> getCustomers(eCustomerType paramECustomerType) {
		synchronized (customerMap) {
			List localList = (List) customerMap.get(paramECustomerType.ordinal());
			return localList == null ? null : new ArrayList<String>(localList);
		}
	}
}
