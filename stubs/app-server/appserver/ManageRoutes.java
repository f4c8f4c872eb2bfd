package appserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app server stand-in's device endpoints: a small product catalogue (one product per jump code)
 * and the devices each user has bound, kept in memory. Registered by AppServer's constructor.
 */
public class ManageRoutes {

    /** One product of the catalogue. */
    public static class Product {
        public final int id;
        public final String pid, productName, productRemark, jumpCode;
        public final boolean recommended;

        Product(int id, String pid, String productName, String productRemark, String jumpCode, boolean recommended) {
            this.id = id;
            this.pid = pid;
            this.productName = productName;
            this.productRemark = productRemark;
            this.jumpCode = jumpCode;
            this.recommended = recommended;
        }

        Map<String, Object> row() {
            Map<String, Object> row = AppServer.map("id", id);
            row.put("pid", pid);
            row.put("productName", productName);
            row.put("productRemark", productRemark);
            row.put("imgUrl", "");
            row.put("courseImage", "");
            row.put("jumpCode", jumpCode);
            return row;
        }
    }

    /** A device a user has bound: the userProductId is its id. */
    public static class Binding {
        public int id;
        public Product product;
        public String macId, devId, bindTime;
    }

    public final List<Product> catalogue = new ArrayList<>();
    public final Map<AppServer.User, List<Binding>> bindings = new LinkedHashMap<>();
    private int nextId = 1;
    private final RecordRoutes records;

    public ManageRoutes(AppServer server) {
        records = server.records;
        catalogue.add(new Product(1, "tyrope01", "Smart rope", "Counts jumps", "jump", true));
        catalogue.add(new Product(2, "scale01", "Kitchen scale", "Weighs food", "scale", true));
        catalogue.add(new Product(3, "timer01", "Smart timer", "Training timer", "timer", false));
        catalogue.add(new Product(4, "ruler01", "Tape ruler", "Measures girth", "ruler", false));
        catalogue.add(new Product(5, "ruler02", "Tape ruler\nPro", "Measures girth", "ruler1", false));
        catalogue.add(new Product(6, "cloud01", "Body fat scale", "Body composition", "cloud", true));
        catalogue.add(new Product(7, "timer02", "Second timer", "Interval timer", "timer_1", false));
        server.routes.put("GET product/list", this::productPage);
        server.routes.put("GET product/recommended/list", call -> {
            List<Object> rows = new ArrayList<>();
            for (Product product : catalogue) {
                if (product.recommended) rows.add(product.row());
            }
            return AppServer.ok(rows);
        });
        server.signedIn.put("PUT user/product/bind", this::bind);
        server.signedIn.put("PUT user/product/unbind", call -> {
            for (Binding binding : of(call.user)) {
                if (String.valueOf(binding.id).equals(call.text("userProductId"))) {
                    of(call.user).remove(binding);
                    return AppServer.ok(null);
                }
            }
            return AppServer.fail(500, call.msg("设备不存在", "No such device"));
        });
        server.signedIn.put("GET user/product/list", call -> {
            List<Object> rows = new ArrayList<>();
            for (Binding binding : of(call.user)) {
                Map<String, Object> row = binding.product.row();
                row.put("id", binding.id);
                row.put("productId", binding.product.id);
                row.put("macId", binding.macId);
                row.put("devId", binding.devId);
                rows.add(row);
            }
            return AppServer.ok(rows);
        });
        server.signedIn.put("GET user/product/card", this::cards);
    }

    /** page counts from 1; rows products a page. */
    private Object productPage(AppServer.Call call) {
        int rows = Integer.parseInt(call.text("rows"));
        int from = Math.max(0, (Integer.parseInt(call.text("page")) - 1) * rows);
        List<Object> list = new ArrayList<>();
        for (int i = from; i < Math.min(catalogue.size(), from + rows); i++) {
            list.add(catalogue.get(i).row());
        }
        return AppServer.ok(AppServer.map("list", list));
    }

    /** Either form: macId with productId, or macId with the product's pid and the Tuya devId. */
    private Object bind(AppServer.Call call) {
        Product product = null;
        for (Product each : catalogue) {
            if (String.valueOf(each.id).equals(call.text("productId")) || each.pid.equals(call.text("pid"))) product = each;
        }
        if (product == null) {
            return AppServer.fail(500, call.msg("产品不存在", "No such product"));
        }
        for (Binding binding : of(call.user)) {
            if (binding.product == product && binding.macId.equals(call.text("macId"))) {
                return AppServer.ok(binding.id);
            }
        }
        Binding binding = new Binding();
        binding.id = nextId++;
        binding.product = product;
        binding.macId = call.text("macId");
        binding.devId = call.text("devId") != null ? call.text("devId") : "";
        binding.bindTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        of(call.user).add(binding);
        records.productNames.put(binding.id, product.productName);
        return AppServer.ok(binding.id);
    }

    /** The bound devices grouped by the product's code, one card each. */
    private Object cards(AppServer.Call call) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (Binding binding : of(call.user)) {
            Map<String, Object> card = AppServer.map("id", binding.id);
            card.put("productId", binding.product.id);
            card.put("productName", binding.product.productName);
            card.put("userProductName", binding.product.productName);
            card.put("bindTime", binding.bindTime);
            card.put("jumpCode", binding.product.jumpCode);
            card.put("mac", binding.macId);
            card.put("devId", binding.devId);
            // The rope's sessions of this binding: their total count, and the last one.
            RecordRoutes.Record last = new RecordRoutes.Record();
            int total = 0;
            for (RecordRoutes.Record record : records.records) {
                if (record.user == call.user && record.userProductId == binding.id) {
                    total += record.cumulativeNumber;
                    last = record;
                }
            }
            card.put("totalCumulativeNumber", String.valueOf(total));
            card.put("cumulativeNumber", String.valueOf(last.cumulativeNumber));
            card.put("usageTime", RecordRoutes.duration(last.usageTime));
            card.put("outEnergy", String.valueOf(last.outEnergy));
            card.put("recordId", last.id);
            if (!groups.containsKey(binding.product.jumpCode)) groups.put(binding.product.jumpCode, new ArrayList<>());
            groups.get(binding.product.jumpCode).add(card);
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, List<Object>> group : groups.entrySet()) {
            Map<String, Object> row = AppServer.map("productCode", group.getKey());
            row.put("cardList", group.getValue());
            data.add(row);
        }
        return AppServer.ok(data);
    }

    public List<Binding> of(AppServer.User user) {
        if (!bindings.containsKey(user)) bindings.put(user, new ArrayList<>());
        return bindings.get(user);
    }
}
