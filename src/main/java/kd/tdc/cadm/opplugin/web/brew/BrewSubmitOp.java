/*
 * Completes brew bills on submit. It loads the brew, candidate-entry and handling fields and
 * registers the submit validator. Inside the transaction it marks each bill as brew-over, stamps
 * the handling time and the current user as handler, and logs the bill keys. After the transaction
 * it hands the same bills to the brew service to send the add-nomination message.
 */
package kd.tdc.cadm.opplugin.web.brew;

import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.ServiceFactory;
import kd.tdc.cadm.bussiness.application.service.BrewBillApplicationService;
import kd.tdc.cadm.bussiness.domain.brew.enums.BrewStatusEnum;
import kd.tdc.cadm.opplugin.validator.brew.BrewSubmitValidator;

/**
 * @description: 酝酿提交操作
 */
public class BrewSubmitOp extends HRDataBaseOp {

    private static final Log logger = LogFactory.getLog(BrewSubmitOp.class);

    private static final BrewBillApplicationService brewBillApplicationService = ServiceFactory.getService(BrewBillApplicationService.class);



    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        // "entryentity.candidate" names a field on the entry rows, so the candidate data in each
        // entry is loaded along with the header fields.
        fieldKeys.addAll(Lists.newArrayList(
                "id", "billno", "brewstatus", "brewcandidate",
                "brewconclusion", "brewcomment", "nomhandler", "entryentity", "entryentity.candidate", "positiontype",
                "brewposition", "brewjob", "brewstandardposition", "handletime", "handler"
        ));

        // Setting the extended list back keeps the framework's own keys and adds these.
        e.setFieldKeys(fieldKeys);

    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new BrewSubmitValidator());
    }



    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // Each entity in the batch gets its own new Date(), so the handle times can differ
        // slightly across bills.
        for (DynamicObject dataEntity : dataEntities) {
            // 更新酝酿完成
            dataEntity.set("brewstatus", BrewStatusEnum.BREWOVER.getNumber());
            // 处理时间、处理人
            dataEntity.set("handletime",new Date());
            // The handler is the user of the current request, not any user chosen on the bill.
            dataEntity.set("handler",RequestContext.get().getCurrUserId());
        }
        // For bills with keys 101 and 102 the message reads "BrewSubmitOp bill[101,102] is update
        // success"; the keys are joined into one string first, so MessageFormat does not apply
        // number grouping to them.
        logger.info(MessageFormat.format("BrewSubmitOp bill[{0}] is update success",
                Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).map(String::valueOf).collect(Collectors.joining(","))));
    }


    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // Runs after the transaction step, so messages go out for bills that already carry the
        // brew-over status.
        brewBillApplicationService.sendAddNominateMessage(dataEntities);
    }
}
