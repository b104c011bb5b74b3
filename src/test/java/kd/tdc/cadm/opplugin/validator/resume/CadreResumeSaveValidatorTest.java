/*
 * Checks the cadre resume save validator on unsaved bills. It covers date pairs in entry rows
 * compared by year and month, the spouse's birth date against the start of work for married
 * cadres, and duplicate rows in several entries reported as one message. Rows are filled by entry
 * name through the row helper.
 */
package kd.tdc.cadm.opplugin.validator.resume;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.Lists;

import java.sql.Date;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.OperationResult;
import kd.tdc.cadm.OperationTestSupport;

/**
 * 干部履历保存校验
 */
class CadreResumeSaveValidatorTest extends OperationTestSupport {

    private static final String RESUME = "cadm_cadreresume";

    /**
     * Adds a row to the named entry and sets the fields given as name/value pairs; an odd count
     * throws ArrayIndexOutOfBoundsException, and a non-String name throws ClassCastException.
     */
    private static void row(DynamicObject bill, String entry, Object... fields) {
        DynamicObject row = bill.getDynamicObjectCollection(entry).addNew();
        for (int i = 0; i < fields.length; i += 2) {
            row.set((String) fields[i], fields[i + 1]);
        }
    }

    @Test
    void saveComparesTheRowsDatesByYearAndMonth() {
        DynamicObject ordered = bill(RESUME, "name", "张三");
        // Admission 2020-03-31 falls after graduation 2020-03-01 by day, but both are 2020-03, so
        // the row passes.
        row(ordered, "learnentryentity", "seq", 1, "admissiondate", Date.valueOf("2020-03-31"), "gradutiondate", Date.valueOf("2020-03-01"));
        // Dec 2019 to Jan 2020 is in order across the year boundary.
        row(ordered, "workentryentity", "seq", 1, "startdate", Date.valueOf("2019-12-01"), "enddate", Date.valueOf("2020-01-01"));
        DynamicObject reversed = bill(RESUME, "name", "李四");
        row(reversed, "learnentryentity", "seq", 1, "admissiondate", Date.valueOf("2016-09-01"), "gradutiondate", Date.valueOf("2020-06-30"));
        // Admission 2020-03 is after graduation 2020-02, so row 2 fails while row 1 passes.
        row(reversed, "learnentryentity", "seq", 2, "admissiondate", Date.valueOf("2020-03-01"), "gradutiondate", Date.valueOf("2020-02-28"));
        // Start 2020-01 is after end 2019-12, so this fails; both messages land on one bill,
        // learning rows first.
        row(reversed, "workentryentity", "seq", 1, "startdate", Date.valueOf("2020-01-01"), "enddate", Date.valueOf("2019-12-01"));
        OperationResult result = run(new CadreResumeSaveValidator(), ordered, reversed);
        assertEquals(Lists.newArrayList("学习简历-第2行，“入学年月”应早于或等于“毕业年月”。",
                "工作经历-第1行，“开始年月”应早于或等于“结束年月”。"), result.getMessages(reversed));
        assertEquals(Lists.newArrayList(ordered), result.getSuccessBills());
        assertEquals("张三", stored(ordered).getString("name"));
    }

    @Test
    void aMarriedCadresSpouseIsBornBeforeStartingWork() {
        // The spouse was born in 1990-05, after starting work in 1990-04; the unmarried bill has
        // the same dates and passes, so the marriage status gates the check.
        DynamicObject married = bill(RESUME, "marriagestatus", ref(1020L, "已婚"),
                "sbirthday", Date.valueOf("1990-05-20"), "sjoinworktime", Date.valueOf("1990-04-01"));
        DynamicObject unmarried = bill(RESUME, "marriagestatus", ref(1010L, "未婚"),
                "sbirthday", Date.valueOf("1990-05-20"), "sjoinworktime", Date.valueOf("1990-04-01"));
        OperationResult result = run(new CadreResumeSaveValidator(), married, unmarried);
        assertEquals(Lists.newArrayList("“配偶信息-出生日期”应早于“参加工作时间”。"), result.getMessages(married));
        assertEquals(Lists.newArrayList(unmarried), result.getSuccessBills());
    }

    @Test
    void duplicateRowsOfSeveralTabsMakeOneMessage() {
        DynamicObject bill = bill(RESUME);
        row(bill, "learnentryentity", "seq", 1, "admissiondate", Date.valueOf("2016-09-01"), "collegedeptmajor", "数学系");
        // The admission dates differ only by day within 2016-09 and the major is the same, and the
        // test expects this pair to count as duplicates.
        row(bill, "learnentryentity", "seq", 2, "admissiondate", Date.valueOf("2016-09-15"), "collegedeptmajor", "数学系");
        // Different unit names keep the work rows from being duplicates, so that entry is absent
        // from the message.
        row(bill, "workentryentity", "seq", 1, "unitname", "甲公司");
        row(bill, "workentryentity", "seq", 2, "unitname", "乙公司");
        // Two rows with only seq set are not reported.
        row(bill, "entryentity", "seq", 1);
        row(bill, "entryentity", "seq", 2);
        // Same relation and member name in both rows makes them duplicates of the family entry.
        row(bill, "familyentryentity", "seq", 1, "familymembship", ref(1L, "父亲"), "familymembername", "王五");
        row(bill, "familyentryentity", "seq", 2, "familymembship", ref(1L, "父亲"), "familymembername", "王五");
        // One message names every duplicated entry, joined by 、.
        assertEquals(Lists.newArrayList("\"学习简历\"、\"家庭成员-其他成员\"存在重复添加的数据行，请先删除后再保存。"),
                run(new CadreResumeSaveValidator(), bill).getMessages(bill));
    }
}
