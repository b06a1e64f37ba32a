// Stand-in for the shared agent library's retry policy store: reads a file of retry policies with JAXB.
package com.ca.arcflash.service.internal;

import com.ca.arcflash.webservice.data.backup.RetryPolicy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXB;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

public class RetryPolicyXMLDAO {

	/**
	 * The file's policies keyed by job type; an empty map when the file does not exist.
	 */
	public Map<String, RetryPolicy> get(String filePath) {
		Map<String, RetryPolicy> policies = new HashMap<String, RetryPolicy>();
		File file = new File(filePath);
		if (!file.isFile()) {
			return policies;
		}
		for (RetryPolicy policy : JAXB.unmarshal(file, RetryPolicies.class).retryPolicy) {
			policies.put(policy.getJobType(), policy);
		}
		return policies;
	}

	@XmlRootElement(name = "RetryPolicies")
	static class RetryPolicies {
		@XmlElement(name = "RetryPolicy")
		List<RetryPolicy> retryPolicy = new ArrayList<RetryPolicy>();
	}
}
