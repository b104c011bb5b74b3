package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform: the data service of one entity, over in-memory tables, one per
 * entity name. Every read returns copies of the stored rows with all their fields, whatever fields
 * are asked for, so a bill an operation holds and the stored bill are two objects. Save stores
 * copies and gives a row with id 0 a new id.
 */
public class HRBaseServiceHelper {

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new ConcurrentHashMap<>();

    private static final AtomicLong IDS = new AtomicLong(100000L);

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    private Map<Long, DynamicObject> table() {
        return TABLES.computeIfAbsent(entityName, name -> new ConcurrentSkipListMap<>());
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(new DynamicObjectType(entityName));
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return table().values().stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .map(DynamicObject::copy)
                .toArray(DynamicObject[]::new);
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        return query(selectFields, filters);
    }

    /**
     * @return the stored row with that pk, null when there is none
     */
    public DynamicObject queryOne(String selectFields, Object pk) {
        DynamicObject row = table().get(Long.valueOf(pk.toString()));
        return row == null ? null : row.copy();
    }

    public void save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            if (dataEntity.getLong("id") == 0L) {
                dataEntity.set("id", IDS.incrementAndGet());
            }
            table().put(dataEntity.getLong("id"), dataEntity.copy());
        }
    }

    /**
     * The host's side: empties every table, as for a new run.
     */
    public static void clearAll() {
        TABLES.clear();
    }
}
