/*
 * Manual driver that points TacsHttpClient at an agent URL and a credential path, then runs one or
 * all of seven sample lookups and verifications on TacsDataClient and TacsRealClient. Each result
 * is printed as JSON. test picks the environment and the case; main runs the enterprise lookup
 * against prod.
 */
package gov.valbenix.iam.client;

import com.alibaba.fastjson.JSON;

import gov.valbenix.iam.data.client.TacsDataClient;
import gov.valbenix.iam.data.request.CorpCodeType;
import gov.valbenix.iam.data.request.EnterpriseRequest;
import gov.valbenix.iam.data.request.NaturalQueryRequest;
import gov.valbenix.iam.data.response.CorpResult;
import gov.valbenix.iam.data.response.EnterpriseQueryResult;
import gov.valbenix.iam.data.response.NaturalQueryResult;
import gov.valbenix.iam.data.response.SydwResult;
import gov.valbenix.iam.real.client.TacsRealClient;
import gov.valbenix.iam.real.request.NaturalRequest;
import gov.valbenix.iam.real.request.NaturalVerifyRequest;
import gov.valbenix.iam.real.response.EnterpriseResult;
import gov.valbenix.iam.real.response.NaturalVerifyResult;
import gov.valbenix.iam.real.response.RealResult;

import java.util.ArrayList;
import java.util.List;

public class Test {

	private static String test = "http://203.0.113.10:38050/tacs-agent-web";

	private static String prod = "https://login.tacs.example:13080/tacs-agent-web";

	/**
	 * Both client singletons are fetched when Test is loaded, before any test call has run
	 * TacsHttpClient.init.
	 */
	static TacsDataClient instance = TacsDataClient.getInstance();
	static TacsRealClient realInstance = TacsRealClient.getInstance();

	public static void testFindSTCorp() throws Exception {
		// Looks up a social-organisation legal entity by its name, using CorpCodeType.entname as
		// the key type.
		CorpResult corpInfo = instance.getCorpInfo(CorpCodeType.entname, "中国营养保健食品协会");
		System.out.println("社团法人查询 = " + JSON.toJSONString(corpInfo));
	}

	public static void testFindGSCorp() throws Exception {
		// The enterprise lookup sends both the entity name and the unified social credit code.
		EnterpriseRequest request = new EnterpriseRequest();
		request.setEntName("吉林市城乡规划研究院");
		request.setUniscId("12220200316762204Q");
		EnterpriseQueryResult enterpriseInfo = instance.getEnterpriseInfo(request);
		System.out.println("企业法人查询 = " + JSON.toJSONString(enterpriseInfo));
	}

	public static void testFindPeople() throws Exception {
		// getNaturalInfo takes a list, so a single person is still wrapped in a one-element batch.
		List<NaturalQueryRequest> naturalList = new ArrayList<NaturalQueryRequest>();
		NaturalQueryRequest request = new NaturalQueryRequest();
		request.setCertNo("110101199001010011");
		request.setUserName("张三");
		naturalList.add(request);

		NaturalQueryResult naturalInfo = instance.getNaturalInfo(naturalList);
		System.out.println("国家人口库信息查询 = " + JSON.toJSONString(naturalInfo));
	}

	public static void testVerifyCorp() throws Exception {
		// This four-element check sends entity name, credit code, person name and certificate
		// number together.
		EnterpriseRequest request = new EnterpriseRequest();
		request.setEntName("吉林市同冶商贸有限公司");
		request.setUniscId("91220202MA1783ME18");
		request.setName("王五");
		request.setCertNo("110101199003030033");
		EnterpriseResult verifyEnterpriseInfo = realInstance.verifyEnterpriseInfoWithFourEle(request);
		System.out.println("企业法人核验 = " + JSON.toJSONString(verifyEnterpriseInfo));
	}

	public static void testVerifyPeople() throws Exception {
		// Two people are verified in one batched call, and a single result object is returned for
		// the whole list.
		List<NaturalVerifyRequest> naturalList = new ArrayList<NaturalVerifyRequest>();
		NaturalVerifyRequest firstPerson = new NaturalVerifyRequest();
		firstPerson.setCertNo("110101199001010011");
		firstPerson.setUserName("张三");
		naturalList.add(firstPerson);
		NaturalVerifyRequest secondPerson = new NaturalVerifyRequest();
		secondPerson.setCertNo("110101199002020022");
		secondPerson.setUserName("李四");
		naturalList.add(secondPerson);
		NaturalVerifyResult verifyNaturalInfo = realInstance.verifyNaturalInfo(naturalList);
		System.out.println("人口库核验 = " + JSON.toJSONString(verifyNaturalInfo));
	}

	public static void testSydwCorp() throws Exception {
		// Queries the institutional-entity registry by name alone.
		SydwResult sydwResult = instance.querySydwCorpInfo("吉林市城乡规划研究院");
		System.out.println("中编办法人查询" + JSON.toJSONString(sydwResult));
	}

	public static void testRealRs() throws Exception {
		// simpleTwoPatternRs takes a single request carrying only a certificate number and a name.
		NaturalRequest request = new NaturalRequest();
		request.setCertNo("110101199004040044");
		request.setUserName("赵六");
		RealResult realResult = realInstance.simpleTwoPatternRs(request);
		System.out.println("人社实名返回 = " + JSON.toJSONString(realResult));
	}

	public static void test(String env, int flag) {
		String agentUrl;
		// Any env other than "test", including null, selects the prod URL.
		if ("test".equals(env)) {
			agentUrl = test;
		} else {
			agentUrl = prod;
		}
		// Credentials and the agent URL are reloaded on every call, including each nested call
		// made by case 0.
		TacsHttpClient.init("/Users/devuser/互联网+/zs/zj", agentUrl);
		switch (flag) {
		// Case 0 runs cases 1 through 7 in order by calling test again for each. Each case catches
		// its own exception, so one failing call does not stop the ones after it.
		case 0:
			test(env, 1);
			test(env, 2);
			test(env, 3);
			test(env, 4);
			test(env, 5);
			test(env, 6);
			test(env, 7);
			break;
		case 1:
			try {
				testFindSTCorp();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				testFindGSCorp();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				testSydwCorp();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				testVerifyCorp();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				testFindPeople();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 6:
			try {
				testVerifyPeople();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 7:
			try {
				testRealRs();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// A flag outside 0 to 7 does nothing beyond the init above.
		default:
			break;
		}
	}

	public static void main(String[] args) {
		// Runs only case 2, the enterprise lookup, against the prod agent.
		test("prod", 2);
	}
}
