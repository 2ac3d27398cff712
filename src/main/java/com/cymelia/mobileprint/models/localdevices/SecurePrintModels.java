package com.cymelia.mobileprint.models.localdevices;

import com.cymelia.mobileprint.RemoteConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Static list of models which have been found to support secure print
 */
abstract class SecurePrintModels {

	/**
	 * Entries are matched as substrings of the model string, so "7845" also matches "ABC 7845X". A
	 * short entry matches any model that contains it anywhere, and the order of entries does not
	 * change the result.
	 */
	private static final List knownModels = new ArrayList<>();

	static {
		knownModels.add("7830");

		knownModels.add("7835");

		knownModels.add("7845");

		knownModels.add("7855");

		knownModels.add("5845");

		knownModels.add("5855");

		knownModels.add("5865");

		knownModels.add("5875");

		knownModels.add("5890");

		knownModels.add("7220");

		knownModels.add("7225");

		knownModels.add("5945");
		knownModels.add("5955");
		knownModels.add("5935");
		knownModels.add("3655");
		knownModels.add("6655");
		knownModels.add("7970");
		knownModels.add("4265");
		knownModels.add("3610");
		knownModels.add("3615");
		knownModels.add("6600");
		knownModels.add("6605");
		knownModels.add("8700");
		knownModels.add("8900");
		knownModels.add("8580");
		knownModels.add("8880");
		knownModels.add("9301");
		knownModels.add("9302");
		knownModels.add("9303");
		knownModels.add("8570");
		knownModels.add("B7025");
		knownModels.add("B7030");
		knownModels.add("B7035");


		knownModels.add("C400");
		knownModels.add("C405");
		knownModels.add("C410");


		knownModels.add("B400");
		knownModels.add("B405");
		knownModels.add("MN");
		knownModels.add("B410");


		knownModels.add("6510");
		knownModels.add("6515");

		knownModels.add("C500");
		knownModels.add("C600");
		knownModels.add("C505");
		knownModels.add("C605");


		knownModels.add("3330");
		knownModels.add("3335");
		knownModels.add("3345");


		knownModels.add("C7020");
		knownModels.add("C7025");
		knownModels.add("C7030");
		knownModels.add("C7035");
		knownModels.add("C7000");


		knownModels.add("B605");
		knownModels.add("B615");
		knownModels.add("B600");
		knownModels.add("B610");


		knownModels.add("C8000");
		knownModels.add("C9000");


		knownModels.add("B8045");
		knownModels.add("B8055");
		knownModels.add("B8065");
		knownModels.add("B8075");
		knownModels.add("B8090");

		knownModels.add("C8030");
		knownModels.add("C8035");
		knownModels.add("C8045");
		knownModels.add("C8055");
		knownModels.add("C8070");

		knownModels.add("4622");

	}

	/**
	 * Searches the static list of models found to support secure printing.
	 * Will also check the remote config manager, as this may add more entries to support
	 * future devices
	 *
	 * @param deviceModel the name of the model to test for secure print
	 * @return true if the name matches a model in the know lists of secure print models
	 */
	static boolean supportsSecurePrint(String deviceModel) {
		// Null or empty input returns false without consulting the remote config.
		if (deviceModel != null && !deviceModel.isEmpty()) {
			for (String invertedSecureModel : (List<String>) knownModels) {
				// Case-sensitive substring test, not equality.
				if (deviceModel.contains(invertedSecureModel)) {
					return true;
				}
			}
			/**
			 * check against remote config
			 */
			if (RemoteConfigManager.getInstance().getSecureModels() != null && RemoteConfigManager.getInstance().getSecureModels().size() > 0) {
				for (String secureModel : (ArrayList<String>) RemoteConfigManager.getInstance().getSecureModels()) {
					// Remote entries follow the same case-sensitive substring rule as the built-in
					// ones.
					if (deviceModel.contains(secureModel)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
