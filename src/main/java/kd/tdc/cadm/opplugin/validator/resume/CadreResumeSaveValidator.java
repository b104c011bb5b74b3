/*
 * Checks cadre resume records before they are saved: every data entity gets a date-order check on
 * its study and work rows, a duplicate-row check over five entry collections, and a spouse date
 * check that runs when marriage status is the record with id 1020. All date-order rules go through
 * ifEndGreaterStart, which compares only year and month and lets a row pass when either date is
 * missing. Each duplicate check turns every row into one string, "seq," followed by its normalised
 * field values joined with FIELD_SEPARATOR, and passes the list to ifHadSameValue. A collection
 * that reports a duplicate adds its tab label to a list shared within sameDataValidate, which then
 * raises one combined error per entity.
 */
package kd.tdc.cadm.opplugin.validator.resume;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRDyObjectPropUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * @Description 保存校验
 */
public class CadreResumeSaveValidator extends HRDataBaseValidator {

    /**
     * 相同性校验拼接字段值的分隔符：单元分隔符，输入的文本中没有，且为空白字符，全空的行拼接后仍为空白
     */
    private static final String FIELD_SEPARATOR = "\u001F";

    @Override
    public void validate() {
        // The base validator's own checks run first, and the checks below add their messages after
        // them.
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // With no entities there is nothing to check, so the method returns without adding any
        // message.
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        // The four checks are independent and all of them run for each entity, so one entity can
        // collect several fatal messages in a single save.
        Arrays.stream(dataEntities).forEach(extendedDataEntity -> {
            this.learnEndDateBeforeStart(extendedDataEntity);
            this.workEndDateBeforeStart(extendedDataEntity);
            this.sameDataValidate(extendedDataEntity);
            this.spouseDateValidator(extendedDataEntity);
        });


    }

    /**
     * 已婚时，配偶信息，出生日期应早于"参加工作时间"
     *
     * @param extendedDataEntity 实体
     */
    private void spouseDateValidator(ExtendedDataEntity extendedDataEntity) {
        // Reads the spouse fields from the header object of the entity, not from an entry row.
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        DynamicObject marriedStatus = dataEntity.getDynamicObject("marriagestatus");
        // 已婚
        if (null == marriedStatus || 1020L != marriedStatus.getLong("id")) {
            return;
        }
        Date sBirthDay = dataEntity.getDate("sbirthday");
        Date sJoinWorkTime = dataEntity.getDate("sjoinworktime");
        // If either date is empty there is nothing to compare, so no message is raised.
        if (null == sBirthDay || sJoinWorkTime == null) {
            return;
        }
        // The birthday is passed as the start and the work start as the end, so only a work start
        // in an earlier year-month fails. For example, birthday 1990.05 with work start 1990.05
        // passes, even though the message asks for an earlier date.
        if (!ifEndGreaterStart(sBirthDay, sJoinWorkTime)) {
            // 出生日期应早于"参加工作时间"
            this.addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("“配偶信息-出生日期”应早于“参加工作时间”。", "CadreResumeSaveValidator_10", "tdc-cadm-opplugin"));
        }
    }


    /**
     * 工作经历
     * 工作经历的"开始年月"应早于或等于"结束年月";
     *
     * @param extendedDataEntity 实体
     */
    private void workEndDateBeforeStart(ExtendedDataEntity extendedDataEntity) {
        // Checks each work row separately and raises one message per bad row, tagged with that
        // row's seq.
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        DynamicObjectCollection workEntryEntity = dataEntity.getDynamicObjectCollection("workentryentity");
        // An absent or empty work collection raises nothing.
        if (CollectionUtils.isEmpty(workEntryEntity)) {
            return;
        }
        workEntryEntity.forEach(dynamicObject -> {
            int seq = dynamicObject.getInt("seq");
            Date startDate = dynamicObject.getDate("startdate");
            Date endDate = dynamicObject.getDate("enddate");
            // A row with an empty start or end date passes, because ifEndGreaterStart returns true
            // when either date is null.
            if (!ifEndGreaterStart(startDate, endDate)) {
                // 第{0}行，“开始年月”应早于或等于“结束年月”。
                this.addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("工作经历-第{0}行，“开始年月”应早于或等于“结束年月”。", "CadreResumeSaveValidator_8", "tdc-cadm-opplugin", seq));
            }
        });
    }

    /**
     * 学习简历
     * 学习简历的"入学年月"应早于或等于"毕业年月"
     *
     * @param extendedDataEntity 实体
     */
    private void learnEndDateBeforeStart(ExtendedDataEntity extendedDataEntity) {
        // Runs the same per-row rule as the work check, applied to the study rows' admission and
        // graduation dates.
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        DynamicObjectCollection learnEntryEntity = dataEntity.getDynamicObjectCollection("learnentryentity");
        if (CollectionUtils.isEmpty(learnEntryEntity)) {
            return;
        }
        // Each failing row adds its own message, so three bad rows give three messages.
        learnEntryEntity.forEach(dynamicObject -> {
            int seq = dynamicObject.getInt("seq");
            Date admissionDate = dynamicObject.getDate("admissiondate");
            Date graduationDate = dynamicObject.getDate("gradutiondate");
            // Rows where either date is missing are accepted, because the null check in
            // ifEndGreaterStart returns true.
            if (!ifEndGreaterStart(admissionDate, graduationDate)) {
                // 第{0}行，“入学年月”应早于或等于“毕业年月”。
                this.addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("学习简历-第{0}行，“入学年月”应早于或等于“毕业年月”。", "CadreResumeSaveValidator_7", "tdc-cadm-opplugin", seq));
            }
        });
    }

    /**
     * 结束年月是否不早于开始年月；有空时返回true不做处理
     *
     * @param startDate 开始年月
     * @param endDate   结束年月
     * @return true/false
     */
    private boolean ifEndGreaterStart(Date startDate, Date endDate) {
        // A missing date counts as valid, so incomplete rows are never blocked here.
        if (null == startDate || null == endDate) {
            return true;
        }
        // Only year and month take part in the comparison and the day is ignored. For example,
        // start 2020-03-31 and end 2020-03-01 pass because both fall in 2020.03.
        int endMonth = HRDateTimeUtils.getMonth(endDate);
        int endYear = HRDateTimeUtils.getYear(endDate);
        int startMonth = HRDateTimeUtils.getMonth(startDate);
        int startYear = HRDateTimeUtils.getYear(startDate);
        // The year is compared first and the month only when the years are equal. Start 2019.12
        // with end 2020.01 passes on the year, while start 2020.05 with end 2020.03 fails on the
        // month.
        if (endYear < startYear) {
            return false;
        } else if (endYear == startYear && endMonth < startMonth) {
            return false;
        }

        return true;
    }

    /**
     * 学习简历、工作经历、当选会议党派代表委员情况、家庭成员、重要社会关系情况页签内的各字段全部相同时，无法保存，
     * 提示用户某某页签存在重复添加的数据行，请先删除后再保存。
     *
     * @param extendedDataEntity 实体
     */
    private void sameDataValidate(ExtendedDataEntity extendedDataEntity) {
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        // 存放错误信息
        List<String> failMessageList = Lists.newArrayList();

        // The order of these calls sets the order of the tab labels in the final message.
        this.learnEntrySameValidate(dataEntity, failMessageList);

        this.workEntrySameValidate(dataEntity, failMessageList);

        this.inPartyEntrySameValidate(dataEntity, failMessageList);

        this.inFamilyEntrySameValidate(dataEntity, failMessageList);

        this.socialEntrySameValidate(dataEntity, failMessageList);

        // When no collection had duplicates, no message is added.
        if (CollectionUtils.isEmpty(failMessageList)) {
            return;
        }
        // All labels are joined with "、" into one message, so duplicates in several tabs produce a
        // single fatal error, not one per tab.
        String errorMessage = ResManager.loadKDString("{0}存在重复添加的数据行，请先删除后再保存。", "CadreResumeSaveValidator_0", "tdc-cadm-opplugin", String.join("、", failMessageList));
        this.addFatalErrorMessage(extendedDataEntity, errorMessage);
    }

    /**
     * 重要社会关系情况 相同性校验
     *
     * @param dataEntity      实体
     * @param failMessageList 存放错误信息集合
     */
    private void socialEntrySameValidate(DynamicObject dataEntity, List<String> failMessageList) {
        // The appellation text takes the relationship slot that the family check fills with the
        // membership name, so both tabs share appendMemberInfo.
        DynamicObjectCollection socialEntry = dataEntity.getDynamicObjectCollection("cadresocialreentryentity");
        if (CollectionUtils.isEmpty(socialEntry)) {
            return;
        }
        List<String> valueStrList = Lists.newArrayList();
        socialEntry.forEach(dynamicObject -> {
            String appellation = dynamicObject.getString("appellation");
            // A null or blank appellation becomes "", so null and whitespace-only values compare
            // as equal.
            if (HRStringUtils.isBlank(appellation)) {
                appellation = "";
            }
            this.appendMemberInfo(dynamicObject, appellation, "socialbirthday", "name", "socialpoliticalstatus", "socialworkunitposition", valueStrList);
        });
        // The check runs only over the non-blank rows that appendMemberInfo put in the list.
        if (this.ifHadSameValue(valueStrList)) {
            // 重要社会关系情况页签
            failMessageList.add(ResManager.loadKDString("\"重要社会关系情况\"", "CadreResumeSaveValidator_1", "tdc-cadm-opplugin"));
        }
    }

    /**
     * 家庭成员 相同性校验
     *
     * @param dataEntity      实体
     * @param failMessageList 存放错误信息集合
     */
    private void inFamilyEntrySameValidate(DynamicObject dataEntity, List<String> failMessageList) {
        // Builds one string per family row and flags the "其他成员" label if any two rows match.
        DynamicObjectCollection familyEntryEntity = dataEntity.getDynamicObjectCollection("familyentryentity");
        if (CollectionUtils.isEmpty(familyEntryEntity)) {
            return;
        }
        List<String> valueStrList = Lists.newArrayList();
        familyEntryEntity.forEach(dynamicObject -> {
            // The membership is a referenced object, so its name is compared rather than the
            // object. A missing reference yields "".
            String familyMemberShipName = dynamicObject.getDynamicObject("familymembship") == null ? "" : HRDyObjectPropUtil.getName(dynamicObject.getDynamicObject("familymembship"));
            if (HRStringUtils.isBlank(familyMemberShipName)) {
                familyMemberShipName = "";
            }
            // The membership name is passed as shipName, so it sits second in the joined value,
            // after the birthday.
            this.appendMemberInfo(dynamicObject, familyMemberShipName, "familybirthday", "familymembername", "familypoliticalstatus", "familyworkunitposition", valueStrList);
        });
        if (this.ifHadSameValue(valueStrList)) {
            // 家庭成员页签
            failMessageList.add(ResManager.loadKDString("\"家庭成员-其他成员\"", "CadreResumeSaveValidator_2", "tdc-cadm-opplugin"));
        }
    }

    /**
     * 家庭成员或者重要社会关系情况实体字段值拼接，用于相同性校验
     *
     * @param dynamicObject   获取字段所属的实体对象
     * @param shipName        关系名称
     * @param birthdayKey     出生日期字段
     * @param nameKey         姓名字段
     * @param politicalKey    政治面貌字段
     * @param workPositionKey 工作单位及职务字段
     * @param valueStrList    用于存放拼接出来的值
     */
    private void appendMemberInfo(DynamicObject dynamicObject,
                                  String shipName,
                                  String birthdayKey,
                                  String nameKey,
                                  String politicalKey,
                                  String workPositionKey,
                                  List<String> valueStrList) {
        // The row's seq is kept as a prefix so ifHadSameValue can tell a row apart from another
        // row with the same values.
        int seq = dynamicObject.getInt("seq");
        String name = dynamicObject.getString(nameKey);
        if (HRStringUtils.isBlank(name)) {
            name = "";
        }
        Date birthday = dynamicObject.getDate(birthdayKey);
        String birthdayStr = "";
        // The birthday is reduced to "yyyy.MM", so two birthdays in the same month and year count
        // as the same value.
        if (null != birthday) {
            birthdayStr = HRDateTimeUtils.format(birthday, "yyyy.MM");
        }
        // Political status is a referenced object and is compared by its name, with a missing or
        // blank name turned into "".
        String politicalStatus = dynamicObject.getDynamicObject(politicalKey) == null ? "" : HRDyObjectPropUtil.getName(dynamicObject.getDynamicObject(politicalKey));
        if (HRStringUtils.isBlank(politicalStatus)) {
            politicalStatus = "";
        }
        String workUnitPosition = dynamicObject.getString(workPositionKey);
        if (HRStringUtils.isBlank(workUnitPosition)) {
            workUnitPosition = "";
        }
        // Field order is birthday, relationship, name, political status, then work unit and
        // position; both callers depend on this same order for matches.
        String append = String.join(FIELD_SEPARATOR, birthdayStr, shipName, name, politicalStatus, workUnitPosition);
        // A row that counts as blank here is left out of the list, so empty rows are not reported
        // as duplicates of each other.
        if (HRStringUtils.isBlank(append)) {
            return;
        }
        // For example, seq 2 gives "2," followed by the joined fields, such as
        // "2,1985.03<sep>父亲<sep>...".
        valueStrList.add(seq + "," + append);

    }

    /**
     * 当选会议、党派代表、委员情况 相同性校验
     *
     * @param dataEntity      实体
     * @param failMessageList 存放错误信息集合
     */
    private void inPartyEntrySameValidate(DynamicObject dataEntity, List<String> failMessageList) {
        // Builds a comparison string for each election/party row from election month, congress
        // name and identity position.
        DynamicObjectCollection entryEntity = dataEntity.getDynamicObjectCollection("entryentity");
        if (CollectionUtils.isEmpty(entryEntity)) {
            return;
        }
        List<String> valueStrList = Lists.newArrayList();
        entryEntity.forEach(dynamicObject -> {
            int seq = dynamicObject.getInt("seq");

            Date electionDate = dynamicObject.getDate("electiondate");
            String electionDateStr = "";
            // A missing election date becomes "" and a present one is cut to year and month,
            // matching the other duplicate checks.
            if (null != electionDate) {
                electionDateStr = HRDateTimeUtils.format(electionDate, "yyyy.MM");
            }

            String congressName = dynamicObject.getString("congressname");
            if (HRStringUtils.isBlank(congressName)) {
                congressName = "";
            }

            String identityPosition = dynamicObject.getString("identityposition");
            if (HRStringUtils.isBlank(identityPosition)) {
                identityPosition = "";
            }

            // Three fields are joined in a fixed order; changing that order is safe only if every
            // row in the list uses the same one.
            String append = String.join(FIELD_SEPARATOR, electionDateStr, congressName, identityPosition);
            if (HRStringUtils.isBlank(append)) {
                return;
            }
            // Only non-blank rows reach the list, each prefixed with its seq.
            valueStrList.add(seq + "," + append);
        });
        if (this.ifHadSameValue(valueStrList)) {
            // 当选会议、党派代表、委员情况页签
            failMessageList.add(ResManager.loadKDString("\"当选会议、党派代表、委员情况\"", "CadreResumeSaveValidator_3", "tdc-cadm-opplugin"));
        }
    }

    /**
     * 工作经历 相同性校验
     *
     * @param dataEntity      实体
     * @param failMessageList 存放错误信息集合
     */
    private void workEntrySameValidate(DynamicObject dataEntity, List<String> failMessageList) {
        // Reads the same collection as workEndDateBeforeStart, but here it looks for identical
        // rows, not date order.
        DynamicObjectCollection workEntryEntity = dataEntity.getDynamicObjectCollection("workentryentity");
        if (CollectionUtils.isEmpty(workEntryEntity)) {
            return;
        }
        List<String> valueStrList = Lists.newArrayList();
        workEntryEntity.forEach(dynamicObject -> {
            int seq = dynamicObject.getInt("seq");

            Date startDate = dynamicObject.getDate("startdate");
            String startDateStr = "";
            // Dates are compared as "yyyy.MM" text, so two rows whose dates differ only by day
            // count as duplicates.
            if (null != startDate) {
                startDateStr = HRDateTimeUtils.format(startDate, "yyyy.MM");
            }

            Date endDate = dynamicObject.getDate("enddate");
            String endDateStr = "";
            if (null != endDate) {
                endDateStr = HRDateTimeUtils.format(endDate, "yyyy.MM");
            }

            String unitName = dynamicObject.getString("unitname");
            if (HRStringUtils.isBlank(unitName)) {
                unitName = "";
            }

            String workReference = dynamicObject.getString("workreterence");
            if (HRStringUtils.isBlank(workReference)) {
                workReference = "";
            }

            // For example, a row 1 of 2019.09 to 2020.06 at unit A with an empty reference becomes
            // "1,2019.09<sep>2020.06<sep>A<sep>".
            String append = String.join(FIELD_SEPARATOR, startDateStr, endDateStr, unitName, workReference);
            if (HRStringUtils.isBlank(append)) {
                return;
            }
            valueStrList.add(seq + "," + append);
        });
        if (this.ifHadSameValue(valueStrList)) {
            // 工作经历页签
            failMessageList.add(ResManager.loadKDString("\"工作经历\"", "CadreResumeSaveValidator_4", "tdc-cadm-opplugin"));
        }
    }

    /**
     * 学习简历 相同性校验
     *
     * @param dataEntity      实体
     * @param failMessageList 存放错误信息集合
     */
    private void learnEntrySameValidate(DynamicObject dataEntity, List<String> failMessageList) {
        // Looks for identical study rows using admission month, graduation month,
        // college/department/major, graduation and reference.
        DynamicObjectCollection learnEntryEntity = dataEntity.getDynamicObjectCollection("learnentryentity");
        if (CollectionUtils.isEmpty(learnEntryEntity)) {
            return;
        }
        List<String> valueStrList = Lists.newArrayList();
        learnEntryEntity.forEach(dynamicObject -> {
            int seq = dynamicObject.getInt("seq");

            Date admissionDate = dynamicObject.getDate("admissiondate");
            String admissionDateStr = "";
            if (null != admissionDate) {
                admissionDateStr = HRDateTimeUtils.format(admissionDate, "yyyy.MM");
            }

            Date graduationDate = dynamicObject.getDate("gradutiondate");
            String graduationDateStr = "";
            if (null != graduationDate) {
                graduationDateStr = HRDateTimeUtils.format(graduationDate, "yyyy.MM");
            }

            String collegeDeptMajor = dynamicObject.getString("collegedeptmajor");
            if (HRStringUtils.isBlank(collegeDeptMajor)) {
                collegeDeptMajor = "";
            }

            String graduation = dynamicObject.getString("graduation");
            if (HRStringUtils.isBlank(graduation)) {
                graduation = "";
            }

            String learnReference = dynamicObject.getString("learnreterence");
            if (HRStringUtils.isBlank(learnReference)) {
                learnReference = "";
            }

            // Five normalised fields are joined in a fixed order; any row whose values all match
            // another row's gets the study tab flagged.
            String append = String.join(FIELD_SEPARATOR, admissionDateStr, graduationDateStr, collegeDeptMajor, graduation, learnReference);
            if (HRStringUtils.isBlank(append)) {
                return;
            }
            valueStrList.add(seq + "," + append);
        });
        if (this.ifHadSameValue(valueStrList)) {
            // 学习简历页签
            failMessageList.add(ResManager.loadKDString("\"学习简历\"", "CadreResumeSaveValidator_5", "tdc-cadm-opplugin"));
        }
    }

    /**
     * 有重复的数据时返回true
     *
     * @param valueStrList 所有重要信息字段的值的集合。
     * @return true存在重复；false不存在重复；
     */
    private boolean ifHadSameValue(List<String> valueStrList) {
        // 默认无重复数据
        AtomicBoolean flag = new AtomicBoolean(Boolean.FALSE);
        // Every entry is compared with every other entry, so the work grows with the square of the
        // row count. Both the outer and inner loops run to the end even after a duplicate is
        // found.
        valueStrList.forEach(value -> {
            // 只按第一个逗号拆分出行号，字段值本身可能含逗号
            String[] split = value.split(",", 2);
            String seq = split[0];
            String valueStr = "";
            // An entry with no comma keeps its whole text as the seq and an empty value part.
            if (split.length == 2) {
                valueStr = split[1];
            }
            String finalValueStr = valueStr;
            valueStrList.forEach(inValue -> {
                // Skips entries whose full text is equal, which covers comparing an entry with
                // itself, since those strings also carry the same seq.
                if (value.equals(inValue)) {
                    return;
                }
                String[] inValueArray = inValue.split(",", 2);
                String inSeq = inValueArray[0];
                String inValueStr = "";
                if (inValueArray.length == 2) {
                    inValueStr = inValueArray[1];
                }
                // A duplicate needs a different row number and identical joined field values. For
                // example, "1,2019.09|2020.06|A" and "3,2019.09|2020.06|A" (| for the separator)
                // count as a duplicate.
                if (!seq.equals(inSeq) && finalValueStr.equals(inValueStr)) {
                    // Once set, the flag is never cleared, so one matching pair is enough for the
                    // method to report duplicates.
                    flag.set(Boolean.TRUE);
                }
            });
        });
        // Returns false for an empty list or when no two rows with different seq share the same
        // joined values.
        return flag.get();
    }
}
