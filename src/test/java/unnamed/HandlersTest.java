/*
 * Each test sets the backend's reply for one path, then calls one handler's getInstance singleton
 * through sendRequest or fetch with the shared callback. It then compares what outcome returns:
 * the callback's tag and message joined by a space, or null when no callback came. Most handlers
 * also publish parsed rows into static lists on OperatorRegistry, which the assertions read at
 * index 0. Session state is kept in SessionStore's shared preferences and carries from one call to
 * the next within a test. The operator-list and verification tests depend on that carry-over.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each job's handler as a screen calls it, against the stand-in backend: the callback's tag and
 * message, and what reached OperatorRegistry or SessionStore.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest extends BackendTest {

    /**
     * One history row, served to both the history and the statement fetchers so the two parsers
     * meet the same fields. The history test checks every field in order; the statement test
     * checks only tranid.
     */
    static final String HISTORY_ROW = "[{'summary':'Recharge','deduction':'10','balance':'90','status':'SUCCESS',"
            + "'timestamp':'2026-12-01','isrefundrequest':'0','isrefundprocessed':'0','tranid':'H1'}]";

    @Test
    public void retransferPassesOnTheServersCodeAndStatus() throws Exception {
        // The server's statuscode and status come back unchanged as tag and message, here 7 and
        // its text, even though the code is not zero.
        backend.reply("ReTransfer", 200, json("{'statuscode':'7','status':'Insufficient balance'}"));
        assertEquals("7 Insufficient balance", outcome(() -> RetransferHandler.getInstance(context())
                .sendRequest(callback, url("ReTransfer"), new HashMap())));
    }

    @Test
    public void operatorListIsPublishedWithImageUrlsOfTheKeptSessionAndSaved() throws Exception {
        // Verifying first stores session ID S42, which the operator list handler uses when it
        // builds image URLs, so this call must come before the list request.
        backend.reply("Vrt", 200, json("{'SessionID':'S42','ResponseCode':'0','ResponseMessage':'Verified'}"));
        outcome(() -> VrtResponseHandler.getInstance(context()).sendRequest(callback, url("Vrt"), new HashMap()));
        // field1content is itself a JSON array held in a string with escaped quotes, which the
        // handler parses into Field1Option rows; showfield2 is 0 with empty content.
        backend.reply("OperatorList", 200, json("[{'providercode':'AT','providername':'Airtel','providersmscode':'A',"
                + "'isenabled':'1','providertype':'Prepaid','mnlabel':'Mobile','showfield1':'1','field1label':'Circle',"
                + "'field1type':'list','field1content':'[{\\'name\\':\\'Delhi\\',\\'value\\':\\'DL\\'}]',"
                + "'showfield2':'0','field2label':'','field2type':'','field2content':''}]"));
        // The tag OP and the message Operator Load are fixed, since the reply carries no status
        // text.
        assertEquals("OP Operator Load", outcome(() -> OperatorListHandler.getInstance(context())
                .sendRequest(callback, url("OperatorList"), new HashMap())));
        OperatorInfo airtel = (OperatorInfo) OperatorRegistry.operators.get(0);
        // The URL is the prefix, then the session ID, then the provider name, then .png: S42
        // followed by the name gives S42<name>.png.
        assertEquals(AppConstants.IMAGE_URL_PREFIX + "S42Airtel.png", airtel.getImageUrl());
        Field1Option delhi = (Field1Option) OperatorRegistry.field1Options.get(0);
        // Each option carries its parent operator's providercode, so AT is joined to the name and
        // value parsed from the nested array.
        assertEquals("AT Delhi DL", delhi.getProviderCode() + " " + delhi.getName() + " " + delhi.getValue());
        // This reply, with showfield2 at 0 and empty field2content, publishes no field-2 options.
        assertTrue(OperatorRegistry.field2Options.isEmpty());
        // The list is also saved to shared preferences as JSON under KEY_OPERATORS, with the name
        // stored under the key providerName rather than the reply's providername.
        assertTrue(context().getSharedPreferences(SessionStore.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(SessionStore.KEY_OPERATORS, "").contains("\"providerName\":\"Airtel\""));
    }

    @Test
    public void opCodeLookupPassesOnTheOpid() throws Exception {
        backend.reply("OpCode", 200, json("{'code':'98','provider':'Airtel','state':'Delhi','opid':'AT'}"));
        // Only opid reaches the callback, after the fixed tag OPCODE; code, provider and state are
        // left out of the message.
        assertEquals("OPCODE AT", outcome(() -> OpCodeResponseHandler.getInstance(context())
                .sendRequest(callback, url("OpCode"), new HashMap())));
    }

    @Test
    public void bankListIsPublishedWithoutACallback() throws Exception {
        backend.reply("BankList", 200, json("[{'bankname':'State Bank','ifsc':'SBIN0000001'}]"));
        // The bank list handler publishes to OperatorRegistry.bankList but sends no callback, so
        // outcome yields null.
        assertNull(outcome(() -> BankListHandler.getInstance(context()).sendRequest(callback, url("BankList"), new HashMap())));
        BankRecord bank = (BankRecord) OperatorRegistry.bankList.get(0);
        assertEquals("State Bank SBIN0000001", bank.getBankName() + " " + bank.getIfsc());
    }

    @Test
    public void beneficiariesArePublishedOnlyOnCodeZero() throws Exception {
        backend.reply("Beneficiaries", 200, json("{'statuscode':'0','status':'Loaded','beneficiaries':[{'acnickname':'Mom',"
                + "'benecode':'B1','acnumber':'12345','actype':'Savings','acifsc':'HDFC0000001','bankname':'HDFC'}]}"));
        // Code 0 publishes the beneficiaries and passes statuscode and status on as tag and
        // message.
        assertEquals("0 Loaded", outcome(() -> BeneficiaryListHandler.getInstance(context())
                .sendRequest(callback, url("Beneficiaries"), new HashMap())));
        BeneficiaryRecord mom = (BeneficiaryRecord) OperatorRegistry.beneficiaryList.get(0);
        assertEquals("Mom B1 12345 Savings HDFC0000001 HDFC", mom.getAccountNickname() + " " + mom.getBeneCode() + " "
                + mom.getAccountNumber() + " " + mom.getAccountType() + " " + mom.getIfsc() + " " + mom.getBankName());

        // A non-zero code, 5 here, still reaches the callback but does not replace the published
        // list.
        backend.reply("Beneficiaries", 200, json("{'statuscode':'5','status':'Session expired'}"));
        assertEquals("5 Session expired", outcome(() -> BeneficiaryListHandler.getInstance(context())
                .sendRequest(callback, url("Beneficiaries"), new HashMap())));
        // Entry 0 is still the record from the first reply, so the list was left as it was.
        assertEquals(mom, OperatorRegistry.beneficiaryList.get(0));
    }

    @Test
    public void deleteGivesTheReferenceCode() throws Exception {
        // The tag DEL is fixed, and the message is the OTCReferenceCode rather than the status
        // text.
        backend.reply("Delete", 200, json("{'statuscode':'0','status':'Deleted','OTCReferenceCode':'R1'}"));
        assertEquals("DEL R1", outcome(() -> DeleteHandler.getInstance(context()).sendRequest(callback, url("Delete"), new HashMap())));
    }

    @Test
    public void otcRequestGivesTheReferenceCodeOnCodeZeroOnly() throws Exception {
        // Code 0 gives the code and the reference code; any other code, 9 below, gives the code
        // and the status text instead.
        backend.reply("Otc", 200, json("{'statuscode':'0','status':'Sent','OTCReferenceCode':'R2'}"));
        assertEquals("0 R2", outcome(() -> OtcRequestHandler.getInstance(context()).sendRequest(callback, url("Otc"), new HashMap())));
        backend.reply("Otc", 200, json("{'statuscode':'9','status':'Limit reached'}"));
        assertEquals("9 Limit reached", outcome(() -> OtcRequestHandler.getInstance(context()).sendRequest(callback, url("Otc"), new HashMap())));
    }

    @Test
    public void reinitiateGivesTheReferenceCodeOnCode23Only() throws Exception {
        // For reinitiation, 23 rather than 0 is the code that yields the reference code; 0 falls
        // back to the status text, as the second reply shows.
        backend.reply("Reinitiate", 200, json("{'statuscode':'23','status':'Reinitiated','OTCReferenceCode':'R3'}"));
        assertEquals("23 R3", outcome(() -> ReinitiateHandler.getInstance(context())
                .sendRequest(callback, url("Reinitiate"), new HashMap())));
        backend.reply("Reinitiate", 200, json("{'statuscode':'0','status':'Nothing to do'}"));
        assertEquals("0 Nothing to do", outcome(() -> ReinitiateHandler.getInstance(context())
                .sendRequest(callback, url("Reinitiate"), new HashMap())));
    }

    @Test
    public void historyIsPublished() throws Exception {
        backend.reply("History", 200, json(HISTORY_ROW));
        // History is read through fetch rather than sendRequest, with the fixed tag HISTORY and
        // message History Load.
        assertEquals("HISTORY History Load", outcome(() -> HistoryFetcher.getInstance(context())
                .fetch(callback, url("History"), new HashMap())));
        HistoryItem row = (HistoryItem) OperatorRegistry.historyItems.get(0);
        // All eight fields are kept as strings in reply order, the two refund flags included as 0.
        assertEquals("Recharge 10 90 SUCCESS 2026-12-01 0 0 H1", row.getSummary() + " " + row.getDeduction() + " "
                + row.getBalance() + " " + row.getStatus() + " " + row.getTimestamp() + " " + row.getIsRefundRequest()
                + " " + row.getIsRefundProcessed() + " " + row.getTranId());
    }

    @Test
    public void statementIsPublished() throws Exception {
        backend.reply("Statement", 200, json(HISTORY_ROW));
        // The same row through the statement fetcher gives tag HISTORY with message Load, and
        // lands in statementItems instead of historyItems.
        assertEquals("HISTORY Load", outcome(() -> StatementFetcher.getInstance(context())
                .fetch(callback, url("Statement"), new HashMap())));
        assertEquals("H1", ((StatementItem) OperatorRegistry.statementItems.get(0)).getTranId());
    }

    @Test
    public void transactionsAreDownloaded() throws Exception {
        backend.reply("Transactions", 200, json("[{'username':'u1','uname':'Asha','amountcharged':'99','mn':'9800000001',"
                + "'amt':'100','status':'SUCCESS','providername':'Airtel','providertype':'Prepaid','optranid':'OP1',"
                + "'timestamp':'2026-12-01','reqid':'RQ1','tranid':'TR1'}]"));
        // All twelve transaction fields are kept; the callback carries tag DOWN and message Load.
        assertEquals("DOWN Load", outcome(() -> TransactionDownloader.getInstance(context())
                .fetch(callback, url("Transactions"), new HashMap())));
        TransactionItem item = (TransactionItem) OperatorRegistry.transactionItems.get(0);
        assertEquals("u1 Asha 99 9800000001 100 SUCCESS Airtel Prepaid OP1 2026-12-01 RQ1 TR1", item.getUsername() + " "
                + item.getUname() + " " + item.getAmountCharged() + " " + item.getMn() + " " + item.getAmt() + " "
                + item.getStatus() + " " + item.getProviderName() + " " + item.getProviderType() + " "
                + item.getOpTranId() + " " + item.getTimestamp() + " " + item.getReqId() + " " + item.getTranId());
    }

    @Test
    public void usersAreDownloaded() throws Exception {
        backend.reply("Users", 200, json("[{'username':'u1','name':'Asha'}]"));
        // Users are published with the tag DOWNUSER; username and name are the only fields.
        assertEquals("DOWNUSER Load", outcome(() -> UserDownloader.getInstance(context())
                .fetch(callback, url("Users"), new HashMap())));
        UserItem user = (UserItem) OperatorRegistry.userItems.get(0);
        assertEquals("u1 Asha", user.getUsername() + " " + user.getName());
    }

    @Test
    public void transactionStatusPassesOnSuccessAndFailureOnly() throws Exception {
        // StatusChecker, StatusPoller and StatusQuery are three separate classes fed the same
        // path; each passes SUCCESS and FAILED through with the server's status text.
        backend.reply("Status", 200, json("{'statuscode':'SUCCESS','status':'Paid'}"));
        assertEquals("SUCCESS Paid", outcome(() -> StatusChecker.getInstance(context()).fetch(callback, url("Status"), new HashMap())));
        backend.reply("Status", 200, json("{'statuscode':'FAILED','status':'Declined'}"));
        assertEquals("FAILED Declined", outcome(() -> StatusPoller.getInstance(context()).fetch(callback, url("Status"), new HashMap())));
        backend.reply("Status", 200, json("{'statuscode':'PENDING','status':'Waiting'}"));
        // Any other code, PENDING here, keeps the code as tag but replaces the message with Server
        // not Responding!.
        assertEquals("PENDING Server not Responding!", outcome(() -> StatusQuery.getInstance(context())
                .fetch(callback, url("Status"), new HashMap())));
    }

    @Test
    public void creditDebitStatusTagsSuccessAsCrdr() throws Exception {
        // SUCCESS is retagged CRDR, FAILED keeps its own code, and any other code, HOLD below,
        // gets the fixed Server not Responding! message.
        backend.reply("CrDr", 200, json("{'statuscode':'SUCCESS','status':'Credited'}"));
        assertEquals("CRDR Credited", outcome(() -> StatusResponseHandler.getInstance(context())
                .sendRequest(callback, url("CrDr"), new HashMap())));
        backend.reply("CrDr", 200, json("{'statuscode':'FAILED','status':'Reversed'}"));
        assertEquals("FAILED Reversed", outcome(() -> StatusResponseHandler.getInstance(context())
                .sendRequest(callback, url("CrDr"), new HashMap())));
        backend.reply("CrDr", 200, json("{'statuscode':'HOLD','status':'Held'}"));
        assertEquals("HOLD Server not Responding!", outcome(() -> StatusResponseHandler.getInstance(context())
                .sendRequest(callback, url("CrDr"), new HashMap())));
    }

    @Test
    public void verificationCallsKeepTheSessionOnBothOutcomes() throws Exception {
        // Parallel arrays: tags[i] is the tag that the handler in calls[i] puts before its 0 or 1.
        String[] tags = {"VBR", "VDB", "VRT", "VRTAV"};
        Runnable[] calls = {
                () -> VbrResponseHandler.getInstance(context()).sendRequest(callback, url("Verify"), new HashMap()),
                () -> VdbResponseHandler.getInstance(context()).sendRequest(callback, url("Verify"), new HashMap()),
                () -> VrtResponseHandler.getInstance(context()).sendRequest(callback, url("Verify"), new HashMap()),
                () -> VrtavResponseHandler.getInstance(context()).sendRequest(callback, url("Verify"), new HashMap())};
        // Three rounds per handler in this order: ResponseCode 0 gives the tag plus 0 and stores
        // A<i>. Any other code, E1 here, gives the tag plus 1 and still stores B<i>. A null
        // SessionID leaves B<i> in place. For i = 2 that is VRT0 Verified with A2, then VRT1 Wrong
        // OTP with B2, then VRT0 Verified with B2 kept.
        for (int i = 0; i < calls.length; i++) {
            backend.reply("Verify", 200, json("{'SessionID':'A" + i + "','ResponseCode':'0','ResponseMessage':'Verified'}"));
            assertEquals(tags[i] + "0 Verified", outcome(calls[i]));
            assertEquals("A" + i, new SessionStore(context()).getSessionPrefix());
            backend.reply("Verify", 200, json("{'SessionID':'B" + i + "','ResponseCode':'E1','ResponseMessage':'Wrong OTP'}"));
            assertEquals(tags[i] + "1 Wrong OTP", outcome(calls[i]));
            assertEquals("B" + i, new SessionStore(context()).getSessionPrefix());
            backend.reply("Verify", 200, json("{'SessionID':null,'ResponseCode':'0','ResponseMessage':'Verified'}"));
            assertEquals(tags[i] + "0 Verified", outcome(calls[i]));
            assertEquals("B" + i, new SessionStore(context()).getSessionPrefix());
        }
    }
}
