/*
 * Thread-safe registry of string customers grouped by eCustomerType, kept in a map keyed by the
 * enum's ordinal and guarded by locking on that map. Adding skips empty strings and duplicates
 * within a type, and readers get a copy, so they never see later changes.
 */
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

	/**
	 * A type's list is created on its first add and afterwards only emptied, never removed.
	 */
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

	/**
	 * Returns false only for empty input; a duplicate is not added again but still returns true.
	 */
	public final boolean addCustomer(String customer, eCustomerType type) {
		if (StringUtil2.isEmpty(customer)) {
			return false;
		}
		synchronized (customerMap) {
			List customers = (List) customerMap.get(type.ordinal());
			if (customers == null) {
				customers = new ArrayList();
				customerMap.put(type.ordinal(), customers);
			}
			if (!customers.contains(customer))
				customers.add(customer);

			return true;
		}
	}

	public final void clearCustomers(eCustomerType type) {
		synchronized (customerMap) {
			List customers = (List) customerMap.get(type.ordinal());
			if (customers != null)
				customers.clear();
		}
	}

	/**
	 * Returns null for a type that was never added to, but an empty list after clearCustomers,
	 * since clearing keeps the list in place.
	 */
	public final List<String> getCustomers(eCustomerType type) {
		synchronized (customerMap) {
			List customers = (List) customerMap.get(type.ordinal());
			return customers == null ? null : new ArrayList<String>(customers);
		}
	}
}
