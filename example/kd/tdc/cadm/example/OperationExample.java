/*
 * Runs two operations from start to finish and prints what each one stored. First it saves two
 * appointment nominate bills, one in process and one waiting. It starts a workflow for the
 * in-process bill only and runs the appoint-terminate plug-in on both bills, with the termination
 * reason passed in the option. Then it saves a brew bill with two candidates and runs the
 * brew-submit plug-in on it. After each run the bills are read back from the store, so the printed
 * states, terminator and dates are the stored values and not the in-memory objects. The request
 * context's user is set to 1001 before any operation runs.
 */
package kd.tdc.cadm.example;

import java.util.Arrays;
import java.util.function.Function;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.bos.entity.operate.OperationRunner;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tdc.cadm.bussiness.domain.brew.enums.BrewStatusEnum;
import kd.tdc.cadm.bussiness.domain.nominate.enums.ApplyKindEnum;
import kd.tdc.cadm.bussiness.domain.nominate.enums.AppointStatusEnum;
import kd.tdc.cadm.bussiness.domain.nominate.enums.NominateStatusEnum;
import kd.tdc.cadm.common.enums.PositionTypeEnum;
import kd.tdc.cadm.opplugin.web.appoint.AppointTerminateCommonOp;
import kd.tdc.cadm.opplugin.web.brew.BrewSubmitOp;

/**
 * Does the host's part for a run, through the host platform's stand-in (stubs/): stores a few
 * bills, runs the two operation plug-ins on them and prints what came of it.
 */
public class OperationExample {

    /**
     * Helper for the cadm_nominate entity, shared by nominate() and by main's reload queries.
     */
    private static final HRBaseServiceHelper NOMINATE = new HRBaseServiceHelper("cadm_nominate");

    /**
     * Helper for the cadm_brew entity, used to save the brew bill and to read it back before and
     * after submission.
     */
    private static final HRBaseServiceHelper BREW = new HRBaseServiceHelper("cadm_brew");

    public static void main(String[] args) {
        // Set before anything else so that every operation below runs with user 1001 in the
        // request context.
        RequestContext.get().setCurrUserId(1001L);

        // 任职终结：一张任免流程中的任命提名单，一张待任免的暂存单
        DynamicObject inProcess = nominate("RMTM-001", AppointStatusEnum.ING_APPOINT, NominateStatusEnum.SUCCESS_NOMINATE);
        DynamicObject draft = nominate("RMTM-002", AppointStatusEnum.WAIT_APPOINT, NominateStatusEnum.WAIT_NOMINATE);
        // Only the first bill gets a running process, keyed by its pk as a string, so the run
        // covers one bill with a workflow and one without.
        WorkflowServiceHelper.start(String.valueOf(inProcess.getPkValue()));
        OperateOption terminateOption = OperateOption.create();
        // The termination reason travels as the option variable "terminationidea"; the printed
        // terminationidea column shows whether it reached the stored bill.
        terminateOption.setVariableValue("terminationidea", "岗位调整，终止任命");
        // Both bills are reloaded by pk, so the operation works on fresh copies from the store
        // rather than the objects nominate() saved.
        DynamicObject[] nominateBills = {NOMINATE.queryOne("*", inProcess.getPkValue()), NOMINATE.queryOne("*", draft.getPkValue())};
        // A single result covers both bills; the loop below looks up each bill's messages
        // separately.
        OperationResult terminateResult = OperationRunner.run(new AppointTerminateCommonOp(), terminateOption, nominateBills);
        for (DynamicObject bill : nominateBills) {
            DynamicObject stored = NOMINATE.queryOne("*", bill.getPkValue());
            System.out.printf("%s messages=%s appointstatus=%s nominatestatus=%s terminationidea=%s terminater=%s terminatedate=%s inprocess=%s%n",
                    stored.getString("billno"), terminateResult.getMessages(bill),
                    status(AppointStatusEnum.values(), AppointStatusEnum::getVal, stored.getString("appointstatus")),
                    status(NominateStatusEnum.values(), NominateStatusEnum::getVal, stored.getString("nominatestatus")), stored.getString("terminationidea"), stored.get("terminater"),
                    stored.getDate("terminatedate"), WorkflowServiceHelper.inProcess(String.valueOf(bill.getPkValue())));
        }

        // 酝酿提交：两个候选人，结论为“1”的一个通知其提名经办人
        DynamicObject brew = BREW.generateEmptyDynamicObject();
        // Status "B" (brewing) is the state the bill is in when the submit operation runs.
        brew.set("billno", "YN-001");
        brew.set("brewstatus", BrewStatusEnum.BREWING.getNumber());
        // Position type "1" makes brewposition the bill's target, which is the same field
        // BrewBillApplicationService maps code "1" to.
        brew.set("positiontype", PositionTypeEnum.POSITION.getNumber());
        brew.set("brewposition", reference("position", 501L, "财务部经理"));
        // Conclusion "1" is the only value sendAddNominateMessage acts on; this entry names user
        // 2001 as its nominate handler.
        candidate(brew, reference("person", 11L, "张三"), "1", reference("user", 2001L, "李经办"));
        // Conclusion "2" with no handler, so sendAddNominateMessage skips this candidate.
        candidate(brew, reference("person", 12L, "王五"), "2", null);
        BREW.save(new DynamicObject[]{brew});
        DynamicObject brewBill = BREW.queryOne("*", brew.getPkValue());
        OperationResult brewResult = OperationRunner.run(new BrewSubmitOp(), OperateOption.create(), brewBill);
        DynamicObject storedBrew = BREW.queryOne("*", brew.getPkValue());
        System.out.printf("%s messages=%s brewstatus=%s handler=%s handletime=%s%n", storedBrew.getString("billno"),
                brewResult.getMessages(brewBill),
                status(BrewStatusEnum.values(), BrewStatusEnum::getNumber, storedBrew.getString("brewstatus")), storedBrew.get("handler"),
                storedBrew.getDate("handletime"));
        // Prints every message the message center recorded during the run, with its recipients,
        // title and content.
        MessageCenterServiceHelper.getSentMessages().forEach(message ->
                System.out.printf("message to %s: %s %s%n", message.getUserIds(), message.getTitle(), message.getContent()));
    }

    /**
     * The name of the status constant whose code is stored.
     */
    private static <E extends Enum<E>> String status(E[] statuses, Function<E, String> code, String stored) {
        // Maps a stored code to its constant's name, for example "C" with
        // AppointStatusEnum::getVal gives TERMINATE_APPOINT; a code that no constant has, null
        // included, is printed unchanged.
        return Arrays.stream(statuses).filter(status -> code.apply(status).equals(stored)).findFirst().map(Enum::name).orElse(stored);
    }

    /**
     * Builds and saves an appointment-kind nominate bill for employee 10 in the given states; main
     * uses the returned object's pk to start the workflow and to reload the bill.
     */
    private static DynamicObject nominate(String billNo, AppointStatusEnum appointStatus, NominateStatusEnum nominateStatus) {
        DynamicObject bill = NOMINATE.generateEmptyDynamicObject();
        bill.set("billno", billNo);
        bill.set("applykind", ApplyKindEnum.APPOINT.getNumber());
        bill.set("appointstatus", appointStatus.getVal());
        bill.set("nominatestatus", nominateStatus.getVal());
        bill.set("employee", reference("employee", 10L, "赵六"));
        NOMINATE.save(new DynamicObject[]{bill});
        return bill;
    }

    private static void candidate(DynamicObject brew, DynamicObject person, String conclusion, DynamicObject handler) {
        // Each call appends one new row to the brew bill's entryentity collection.
        DynamicObject entry = brew.getDynamicObjectCollection("entryentity").addNew();
        entry.set("candidate", person);
        entry.set("brewconclusion", conclusion);
        entry.set("brewcomment", "酝酿意见");
        entry.set("nomhandler", handler);
    }

    private static DynamicObject reference(String entityName, long id, String name) {
        // An empty object of the named entity with only id and name set, used as the value of
        // reference fields such as employee, candidate and handler.
        DynamicObject reference = new HRBaseServiceHelper(entityName).generateEmptyDynamicObject();
        reference.set("id", id);
        reference.set("name", name);
        return reference;
    }
}
