/*
 * Loads client credentials from a key=value resource into shared static fields, and uses them to
 * build, sign and encrypt request parameter maps and to parse service replies. One of the init
 * methods must run first, so that accessId, accessKey and accessSecret are set before any
 * parameter method reads them. getDefaultParam seeds a map with accessId, a millisecond timestamp
 * and a fresh nonce. getDealParam signs that map with accessKey and, when vl is 3.0, then
 * SM4-encrypts sensitive fields with accessSecret. getResult unwraps the nested "result" JSON
 * object into a Result.
 */
package gov.valbenix.iam.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import gov.valbenix.iam.comm.ClientEncryUtil;
import gov.valbenix.iam.comm.ClientSignUtil;
import gov.valbenix.iam.comm.Constants;
import gov.valbenix.iam.comm.PropertiesUtil;
import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.exception.TacsException;
import gov.valbenix.iam.response.Result;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TacsHttpClient {
	/**
	 * All credential fields are static and shared process-wide; each init call overwrites any
	 * field whose key it finds and leaves the others untouched.
	 */
	public static String accessId;

	public static String accessKey;

	public static String accessSecret;

	public static String licenseSn;

	public static String issuerSno;

	public static String issuerDate;

	public static String licenseExpire;

	public static String sign;

	/**
	 * Stores the agent URL in Constants.ReqestUrl before reading the credential resource.
	 */
	public static void init(String path, String agentUrl) {
		Constants.ReqestUrl.setAgentUrl(agentUrl);
		loadCerFile(path);
	}

	/**
	 * Reads credentials only; whatever agent URL was set earlier stays in place.
	 */
	public static void init(String path) {
		loadCerFile(path);
	}

	private static void loadCerFile(String path) {
		Object c = new Object();
		// The resource name is path followed by Constants.CER_CONFIG_PATH; it is looked up through
		// Object's class first, and PropertiesUtil is tried only when that yields null.
		InputStream in = c.getClass().getResourceAsStream(path + Constants.CER_CONFIG_PATH);
		if (null == in) {
			in = PropertiesUtil.getResourceAsStream(path + Constants.CER_CONFIG_PATH);
		}
		InputStreamReader isr = new InputStreamReader(in);
		BufferedReader br = new BufferedReader(isr);
		String line;
		try {
			// Each line is split at its first '=', so values may contain '=': "sign=ab=c" gives
			// key "sign" and value "ab=c". Keys are not trimmed, so " access_id" matches nothing.
			// Unknown keys and blank values are skipped, and a repeated key keeps its last value.
			while ((line = br.readLine()) != null) {
				int eqIcon = line.indexOf("=");
				if (eqIcon != -1) {
					String key = line.substring(0, eqIcon);
					String value = line.substring(eqIcon + 1);
					if ("access_id".equals(key) && StringUtils.isNotEmpty(value) && value.trim().length() != 0) {
						accessId = value.trim();
					} else if ("access_key".equals(key) && StringUtils.isNotEmpty(value)
							&& value.trim().length() != 0) {
						accessKey = value.trim();
					} else if ("access_secret".equals(key) && StringUtils.isNotEmpty(value)
							&& value.trim().length() != 0) {
						accessSecret = value.trim();
					} else if ("license_sn".equals(key) && StringUtils.isNotEmpty(value)
							&& value.trim().length() != 0) {
						licenseSn = value.trim();
					} else if ("issuer_sno".equals(key) && StringUtils.isNotEmpty(value)
							&& value.trim().length() != 0) {
						issuerSno = value.trim();
					} else if ("issuer_date".equals(key) && StringUtils.isNotEmpty(value)
							&& value.trim().length() != 0) {
						issuerDate = value.trim();
					} else if ("license_expire".equals(key) && StringUtils.isNotEmpty(value)
							&& value.trim().length() != 0) {
						licenseExpire = value.trim();
					} else if ("sign".equals(key) && StringUtils.isNotEmpty(value) && value.trim().length() != 0) {
						sign = value.trim();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getDataStamp() {
		return System.currentTimeMillis() + "";
	}

	public static String getNonce() {
		// A random UUID with its dashes removed, giving 32 hex characters.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	public static Map<String, String> getDefaultParam() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accessId", accessId);
		params.put("dataStamp", getDataStamp());
		params.put("nonce", getNonce());
		params.put("version", "2.0");
		return params;
	}

	/**
	 * vl为2.0时,使用accessKey加签;
	 * 
	 * vl为3.0时,加签后再用SM4加密mobile、certNo、cert_no等涉密数据。
	 */

	public static Map<String, String> getDealParam(Map<String, String> params) {
		// The map is changed in place. Any vl other than "2.0" or "3.0" comes back unsigned. For
		// 3.0 the signature is computed before encryption, so it covers the plaintext values.
		String vl = params.get("vl");
		if ("2.0".equals(vl)) {
			String sign = ClientSignUtil.sign(accessKey, params);
			params.put("sign", sign);
		}
		if ("3.0".equals(vl)) {
			String sign = ClientSignUtil.sign(accessKey, params);
			params.put("sign", sign);
			params = encrypt(params);
		}
		return params;
	}

	/**
	 * Only mobile, certNo and cert_no are encrypted; null or empty values are left as they are.
	 */
	protected static Map<String, String> encrypt(Map<String, String> params) {
		String mobile = params.get("mobile");
		if (StringUtils.isNotEmpty(mobile)) {
			params.put("mobile", ClientEncryUtil.encryptSM4(mobile, accessSecret));
		}

		String certNo = params.get("certNo");
		if (StringUtils.isNotEmpty(certNo)) {
			params.put("certNo", ClientEncryUtil.encryptSM4(certNo, accessSecret));
		}
		String realCertNo = params.get("cert_no");
		if (StringUtils.isNotEmpty(realCertNo)) {
			params.put("cert_no", ClientEncryUtil.encryptSM4(realCertNo, accessSecret));
		}
		return params;
	}

	public static Result getResult(String resultStr) throws TacsException {
		// The reply is expected to look like
		// {"serviceSn":"x","result":{"code":"...","msg":"...","data":...}}. serviceSn is read from
		// the outer object and the rest from "result".
		JSONObject res = JSON.parseObject(resultStr);
		JSONObject resultObj = JSON.parseObject(res.getString("result"));

		if (resultObj == null) {
			throw new TacsException("服务返回数据异常");
		}
		String code = resultObj.getString("code");
		if (StringUtils.isEmpty(code)) {
			throw new TacsException("服务返回数据异常");
		}
		String msg = resultObj.getString("msg");

		Result r = new Result(code, msg);

		r.setServiceSn(res.getString("serviceSn"));

		// data is kept as a raw JSON string; when the key is absent, resultData stays unset.
		if (resultObj.containsKey("data")) {
			r.setResultData(resultObj.getString("data"));
		}
		return r;
	}

}
