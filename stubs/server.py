#!/usr/bin/env python3
"""Stand-in for the farm's web backend (the `api/mobile/...` service) that the TormeRix app talks to.

That backend is not part of this project. This small replacement serves exactly the endpoints of
TormeRixApi, keeps its state in memory and rebuilds it on every start from a seed dated relative
to today. Start it from the repository root with:

    python3 stubs/server.py [port]        # default port 8080, listens on 127.0.0.1 only

Sign in with admin@mapleridge.farm (ADMIN) or hand@mapleridge.farm (FARMHAND). Plain dates and
HH:mm times sent by the app are read in this machine's local time zone; every timestamp returned
is UTC, formatted yyyy-MM-ddTHH:mm:ss.SSSZ.
"""
import json, sys, threading, uuid
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

UTC = timezone.utc
ROLES = ("ADMIN", "FARMHAND")
PRIORITIES = ("LOW", "MEDIUM", "HIGH", "URGENT")
TASK_STATUSES = ("TODO", "IN_PROGRESS", "DONE", "ARCHIVED")
PURCHASE_STATUSES = ("PENDING", "APPROVED", "PURCHASED", "REJECTED")
EXPENSE_REVIEW_STATUSES = ("APPROVED", "REJECTED", "PENDING")  # REIMBURSED is only set by markPaid
MONTHS = "Jan Feb Mar Apr May Jun Jul Aug Sep Oct Nov Dec".split()
OK = {"success": True}
TASK_DEFAULTS = {"description": None, "dueDate": None, "categoryId": None, "assigneeId": None, "estimatedCost": None,
                 "purchaseStatus": None, "purchaseNote": None}

LOCK = threading.Lock()
S = {k: {} for k in ("users", "tokens", "pens", "logs", "categories", "tasks", "entries", "expenses")}

class ApiError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status, self.message = status, message

def new_id():
    return uuid.uuid4().hex

# ── Time ─────────────────────────────────────────────────────────────────────
def now():
    return datetime.now(UTC)
def today():
    return datetime.now().date()
def local_date(dt):
    return dt.astimezone().date()

def iso(dt):
    """UTC with exactly three millisecond digits and a literal Z, as the app parses it."""
    return None if dt is None else dt.astimezone(UTC).strftime("%Y-%m-%dT%H:%M:%S.%f")[:23] + "Z"

def at_local(day, hhmm="00:00"):
    """A local wall-clock date and HH:mm, as an aware UTC datetime."""
    return datetime.combine(day, datetime.strptime(hhmm, "%H:%M").time()).astimezone(UTC)

def parse(value, fmt, field, shape):
    try:
        return datetime.strptime(value, fmt)
    except (TypeError, ValueError):
        raise ApiError(400, f"{field} must look like {shape}")

def parse_date(value, field):
    return parse(value, "%Y-%m-%d", field, "yyyy-MM-dd").date()
def parse_hhmm(value, field):
    return parse(value, "%H:%M", field, "HH:mm").strftime("%H:%M")

def parse_day_or_instant(value, field):
    """yyyy-MM-dd (local midnight) or a full ISO timestamp (a naive one is read as local time)."""
    if isinstance(value, str) and len(value) == 10:
        return at_local(parse_date(value, field))
    try:
        return datetime.fromisoformat(value.replace("Z", "+00:00")).astimezone(UTC)
    except (AttributeError, ValueError):
        raise ApiError(400, f"{field} must be a date (yyyy-MM-dd) or a timestamp")

def week_start(day):
    return day - timedelta(days=day.weekday())
def week_param(value):
    return week_start(parse_date(value, "week") if value else today())
def in_week(dt, monday):
    return monday <= local_date(dt) <= monday + timedelta(days=6)

def week_label(monday):
    sunday = monday + timedelta(days=6)
    first = f"{MONTHS[monday.month - 1]} {monday.day}" + (f", {monday.year}" if monday.year != sunday.year else "")
    return f"{first} \u2013 {MONTHS[sunday.month - 1]} {sunday.day}, {sunday.year}"

def hours(entry):
    return round((entry["clockOut"] - entry["clockIn"]).total_seconds() / 3600, 2)

def total(values):
    """Sum as a float (0.0 when empty), rounded to cents / hundredths of an hour."""
    return round(sum(values, 0.0), 2)

# ── Request values ───────────────────────────────────────────────────────────
def req_str(body, key):
    value = body.get(key)
    if not isinstance(value, str) or not value.strip():
        raise ApiError(400, f"{key} is required")
    return value.strip()

def opt_str(body, key):
    """Trimmed string, or None when absent, null or blank."""
    value = body.get(key)
    if value is not None and not isinstance(value, str):
        raise ApiError(400, f"{key} must be a string")
    return (value or "").strip() or None

def opt_num(body, key, required=False):
    value = body.get(key)
    if value is None and not required:
        return None
    if isinstance(value, bool) or not isinstance(value, (int, float)) or value < 0:
        raise ApiError(400, f"{key} must be a number of at least 0")
    return float(value)

def choice(value, allowed, key):
    if value not in allowed:
        raise ApiError(400, f"{key} must be one of {', '.join(allowed)}")
    return value

def find(table, item_id, what, owner=None):
    """The item with that id (and belonging to owner, when given), else 404."""
    item = S[table].get(item_id) if isinstance(item_id, str) else None
    if item is None or (owner and item["userId"] != owner["id"]):
        raise ApiError(404, f"{what} not found")
    return item

# ── JSON views: exactly the fields of the Kotlin data classes ────────────────
def pick(record, keys, **computed):
    """The named fields of a stored record plus computed ones, as one JSON object."""
    return dict({k: record[k] for k in keys.split()}, **computed)

def display_name(user_id):
    u = S["users"].get(user_id)
    return (u["name"] or u["email"]) if u else None

def user_json(u):  # AllowedEmailData
    return pick(u, "id email role name hourlyRate", addedAt=iso(u["addedAt"]))

def category_json(cat_id):  # CategoryInfo
    c = S["categories"].get(cat_id)
    return pick(c, "id name color", icon=None) if c else None

def todays_logs():
    return {(l["penId"], l["slotId"]): l for l in S["logs"].values() if local_date(l["fedAt"]) == today()}

def pen_json(p, done):  # PenData, slots (SlotData) completed from today's feeding logs
    slots = []
    for s in sorted(p["slots"], key=lambda s: s["time"]):
        log = done.get((p["id"], s["id"])) or {}
        slots.append(dict(s, completed=bool(log), completedBy=display_name(log.get("userId")),
                          completedAt=iso(log.get("fedAt")), logId=log.get("id")))
    return pick(p, "id name animalType animalCount notes", slots=slots)

def task_json(t):  # TaskData
    assignee = {"id": t["assigneeId"], "name": display_name(t["assigneeId"])} if t["assigneeId"] else None
    return pick(t, "id title description priority status dueDate estimatedCost purchaseStatus purchaseNote",
                category=category_json(t["categoryId"]), assignee=assignee, isRecurring=False, recurPattern=None,
                createdBy={"id": t["createdById"], "name": display_name(t["createdById"])}, createdAt=iso(t["createdAt"]))

def shopping_json(t):  # ShoppingItem
    return pick(t, "id title description estimatedCost purchaseStatus purchaseNote",
                category=category_json(t["categoryId"]), createdBy=display_name(t["createdById"]),
                assignee=display_name(t["assigneeId"]), createdAt=iso(t["createdAt"]))

def entry_json(e):  # TimeEntryData
    return pick(e, "id notes payStatus", clockIn=iso(e["clockIn"]), clockOut=iso(e["clockOut"]))

def expense_json(x):  # ExpenseData
    return pick(x, "id amount description category receiptNote status", expenseDate=iso(x["expenseDate"]),
                submittedAt=iso(x["submittedAt"]))

def newest_first(items, key):
    return sorted(items, key=lambda i: i[key], reverse=True)
def own_entries(user_id, completed=True):
    return [e for e in S["entries"].values() if e["userId"] == user_id and (e["clockOut"] is not None) == completed]
def own_expenses(user_id):
    return [x for x in S["expenses"].values() if x["userId"] == user_id]

# ── Auth ─────────────────────────────────────────────────────────────────────
def auth(user, body, q):
    email = body.get("email")
    email = email.strip().lower() if isinstance(email, str) else ""
    if not email:
        raise ApiError(400, "Email is required")
    match = next((u for u in S["users"].values() if u["email"] == email), None)
    if match is None:
        raise ApiError(403, "This email is not allowed")
    token = uuid.uuid4().hex
    S["tokens"][token] = match["id"]
    return {"token": token, "user": pick(match, "id email name role")}

def signed_in_user(header):
    token = header[len("Bearer "):].strip() if header and header.startswith("Bearer ") else None
    user = S["users"].get(S["tokens"].get(token))
    if user is None:
        raise ApiError(401, "Unauthorized")
    return user

# ── Feeding ──────────────────────────────────────────────────────────────────
def get_pens(user, body, q):
    done = todays_logs()
    return [pen_json(p, done) for p in S["pens"].values()]

def log_feeding(user, body, q):
    pen = find("pens", body.get("penId"), "Pen")
    slot = next((s for s in pen["slots"] if s["id"] == body.get("slotId")), None)
    if slot is None:
        raise ApiError(404, "Feeding slot not found")
    if (pen["id"], slot["id"]) in todays_logs():
        raise ApiError(400, "This slot has already been fed today")
    log = {"id": new_id(), "penId": pen["id"], "slotId": slot["id"], "userId": user["id"],
           "fedAt": now(), "notes": opt_str(body, "notes")}
    S["logs"][log["id"]] = log
    return {"id": log["id"], "fedAt": iso(log["fedAt"])}

def history(user, body, q):
    days = q.get("days", "30")
    if not days.isdigit() or int(days) < 1:
        raise ApiError(400, "days must be a whole number of at least 1")
    since, rows = today() - timedelta(days=int(days) - 1), []
    for log in newest_first(S["logs"].values(), "fedAt"):
        pen = S["pens"][log["penId"]]  # deleting a pen deletes its logs
        slot = next((s for s in pen["slots"] if s["id"] == log["slotId"]), None)
        if slot and local_date(log["fedAt"]) >= since:
            rows.append({"id": log["id"], "penName": pen["name"], "animalType": pen["animalType"],
                         "slotLabel": slot["label"], "slotTime": slot["time"], "fedBy": display_name(log["userId"]),
                         "fedAt": iso(log["fedAt"]), "notes": log["notes"]})
    return rows

# ── Own timesheet and expenses ───────────────────────────────────────────────
def get_timesheet(user, body, q):
    active = next(iter(own_entries(user["id"], completed=False)), None)
    return {"activeEntry": {"id": active["id"], "clockIn": iso(active["clockIn"])} if active else None,
            "timeEntries": [entry_json(e) for e in newest_first(own_entries(user["id"]), "clockIn")],
            "expenses": get_expenses(user, body, q)}

def entry_times(body):
    day = parse_date(body.get("date"), "date")
    start = at_local(day, parse_hhmm(body.get("clockInTime"), "clockInTime"))
    end = at_local(day, parse_hhmm(body.get("clockOutTime"), "clockOutTime"))
    if end <= start:
        raise ApiError(400, "Clock-out time must be after clock-in time")
    return start, end

def add_entry(user, start, end, notes):
    e = {"id": new_id(), "userId": user["id"], "clockIn": start, "clockOut": end, "notes": notes,
         "payStatus": "UNPAID"}
    S["entries"][e["id"]] = e
    return e

def timesheet_action(user, body, q):
    action, active = body.get("action"), next(iter(own_entries(user["id"], completed=False)), None)
    if action == "clockIn":
        if active:
            raise ApiError(400, "Already clocked in")
        e = add_entry(user, now(), None, None)
        return {"id": e["id"], "clockIn": iso(e["clockIn"])}
    if action == "clockOut":
        e = find("entries", body["entryId"], "Time entry", user) if body.get("entryId") else active
        if e is None or e["clockOut"] is not None:
            raise ApiError(400, "Not clocked in")
        e["clockOut"], e["notes"] = max(now(), e["clockIn"]), opt_str(body, "notes")
        return OK
    if action == "manual":
        return {"id": add_entry(user, *entry_times(body), opt_str(body, "notes"))["id"], "success": True}
    raise ApiError(400, "action must be one of clockIn, clockOut, manual")

def edit_entry(user, body, q):
    e = find("entries", body.get("id"), "Time entry", user)
    (e["clockIn"], e["clockOut"]), e["notes"] = entry_times(body), opt_str(body, "notes")
    return OK

def delete_entry(user, body, q):
    del S["entries"][find("entries", q.get("id"), "Time entry", user)["id"]]
    return OK

def expense_fields(body):
    amount = opt_num(body, "amount", required=True)
    if amount <= 0:
        raise ApiError(400, "amount must be greater than 0")
    return {"amount": round(amount, 2), "description": req_str(body, "description"),
            "category": req_str(body, "category"), "receiptNote": opt_str(body, "receiptNote"),
            "expenseDate": parse_day_or_instant(body.get("expenseDate"), "expenseDate")}

def get_expenses(user, body, q):
    return [expense_json(x) for x in newest_first(own_expenses(user["id"]), "expenseDate")]

def submit_expense(user, body, q):
    x = dict(expense_fields(body), id=new_id(), userId=user["id"], status="PENDING", submittedAt=now())
    S["expenses"][x["id"]] = x
    return {"id": x["id"]}

def edit_expense(user, body, q):
    find("expenses", body.get("id"), "Expense", user).update(expense_fields(body))
    return OK

def delete_expense(user, body, q):
    del S["expenses"][find("expenses", q.get("id"), "Expense", user)["id"]]
    return OK

# ── Tasks, users, categories ─────────────────────────────────────────────────
def apply_task_fields(t, body):
    """Sets the fields present in body; a key sent as JSON null clears that field."""
    t["title"] = req_str(body, "title")
    t["priority"] = choice(body.get("priority", t["priority"]), PRIORITIES, "priority")
    t["status"] = choice(body.get("status", t["status"]), TASK_STATUSES, "status")
    if "description" in body:
        t["description"] = opt_str(body, "description")
    for key, table in (("categoryId", "categories"), ("assigneeId", "users")):
        if key in body:
            if body[key] is not None and S[table].get(body[key] if isinstance(body[key], str) else None) is None:
                raise ApiError(400, f"Unknown {key}")
            t[key] = body[key]
    if "dueDate" in body:
        t["dueDate"] = None if body["dueDate"] is None else parse_date(body["dueDate"], "dueDate").isoformat()
    if "estimatedCost" in body:  # a cost makes the task a shopping item
        cost = opt_num(body, "estimatedCost")
        if cost is None:
            t["purchaseStatus"] = t["purchaseNote"] = None
        elif t["estimatedCost"] is None:
            t["purchaseStatus"] = "PENDING"
        t["estimatedCost"] = cost
    if "purchaseNote" in body and t["estimatedCost"] is not None:
        t["purchaseNote"] = opt_str(body, "purchaseNote")

def get_tasks(user, body, q):
    return [task_json(t) for t in newest_first(S["tasks"].values(), "createdAt")
            if q.get("status", t["status"]) == t["status"] and q.get("assigneeId", t["assigneeId"]) == t["assigneeId"]]

def create_task(user, body, q):
    t = dict(TASK_DEFAULTS, id=new_id(), title="", priority="MEDIUM", status="TODO", createdById=user["id"],
             createdAt=now())
    apply_task_fields(t, body)
    S["tasks"][t["id"]] = t
    return {"id": t["id"]}

def update_task(user, body, q):
    t = find("tasks", body.get("id"), "Task")
    if set(body) - {"id"} == {"status"}:  # a status change only
        t["status"] = choice(body["status"], TASK_STATUSES, "status")
    else:  # a full edit, validated on a copy before anything changes
        draft = dict(t)
        apply_task_fields(draft, body)
        t.update(draft)
    return OK

def get_users(user, body, q):  # SimpleUser
    names = sorted((u["name"] or u["email"], u["id"]) for u in S["users"].values())
    return [{"id": uid, "name": name} for name, uid in names]

def get_categories(user, body, q):
    return sorted((category_json(c) for c in S["categories"]), key=lambda c: c["name"].lower())

# ── Admin: users, pens, categories, shopping ─────────────────────────────────
def admin_users(user, body, q):
    return [user_json(u) for u in S["users"].values()]

def keep_an_admin(changed_id, new_role):
    if new_role != "ADMIN" and not any(u["role"] == "ADMIN" for u in S["users"].values() if u["id"] != changed_id):
        raise ApiError(400, "At least one admin is required")

def add_user(user, body, q):
    email = body.get("email")
    email = email.strip().lower() if isinstance(email, str) else ""
    if "@" not in email:
        raise ApiError(400, "A valid email is required")
    if any(u["email"] == email for u in S["users"].values()):
        raise ApiError(400, "This email is already allowed")
    u = {"id": new_id(), "email": email, "role": choice(body.get("role"), ROLES, "role"),
         "name": opt_str(body, "name"), "hourlyRate": opt_num(body, "hourlyRate"), "addedAt": now()}
    S["users"][u["id"]] = u
    return user_json(u)

def update_user(user, body, q):
    u = find("users", body.get("id"), "User")
    role = choice(body.get("role", u["role"]), ROLES, "role")
    keep_an_admin(u["id"], role)
    u.update(role=role, name=opt_str(body, "name") if "name" in body else u["name"],
             hourlyRate=opt_num(body, "hourlyRate") if "hourlyRate" in body else u["hourlyRate"])
    return user_json(u)

def delete_user(user, body, q):
    u = find("users", q.get("id"), "User")
    keep_an_admin(u["id"], None)
    del S["users"][u["id"]]  # time entries and expenses are kept as records
    S["tokens"] = {token: uid for token, uid in S["tokens"].items() if uid != u["id"]}
    for t in S["tasks"].values():
        t["assigneeId"] = None if t["assigneeId"] == u["id"] else t["assigneeId"]
    return OK

def pen_fields(body):
    count = body.get("animalCount")
    if isinstance(count, bool) or not isinstance(count, int) or count < 0:
        raise ApiError(400, "animalCount must be a whole number of at least 0")
    return {"name": req_str(body, "name"), "animalType": req_str(body, "animalType"),
            "animalCount": count, "notes": opt_str(body, "notes")}

def create_pen(user, body, q):
    pen = dict(pen_fields(body), id=new_id(), slots=[])
    for label, key in (("Morning", "morningTime"), ("Evening", "eveningTime")):
        if body.get(key):
            pen["slots"].append({"id": new_id(), "label": label, "time": parse_hhmm(body[key], key),
                                 "feedType": None, "quantity": None, "notes": None})
    S["pens"][pen["id"]] = pen
    return pen_json(pen, {})

def update_pen(user, body, q):
    find("pens", body.get("id"), "Pen").update(pen_fields(body))
    return OK

def delete_pen(user, body, q):
    pen = find("pens", q.get("id"), "Pen")
    del S["pens"][pen["id"]]
    S["logs"] = {i: log for i, log in S["logs"].items() if log["penId"] != pen["id"]}
    return OK

def check_color(value):
    digits = value[1:] if isinstance(value, str) and value.startswith("#") else ""
    if len(digits) not in (3, 6) or any(ch not in "0123456789abcdefABCDEF" for ch in digits):
        raise ApiError(400, "color must be a hex colour such as #3FB950")
    return value.upper()

def create_category(user, body, q):
    c = {"id": new_id(), "name": req_str(body, "name"), "color": check_color(body.get("color"))}
    S["categories"][c["id"]] = c
    return category_json(c["id"])

def update_category(user, body, q):
    c = find("categories", body.get("id"), "Category")
    c.update(name=req_str(body, "name") if "name" in body else c["name"],
             color=check_color(body["color"]) if "color" in body else c["color"])
    return OK

def delete_category(user, body, q):
    c = find("categories", q.get("id"), "Category")
    del S["categories"][c["id"]]
    for t in S["tasks"].values():
        t["categoryId"] = None if t["categoryId"] == c["id"] else t["categoryId"]
    return OK

def get_shopping(user, body, q):
    return [shopping_json(t) for t in newest_first(S["tasks"].values(), "createdAt") if t["estimatedCost"] is not None]

def update_shopping(user, body, q):
    t = find("tasks", body.get("id"), "Shopping item")
    if t["estimatedCost"] is None:
        raise ApiError(404, "Shopping item not found")
    t["purchaseStatus"] = choice(body.get("purchaseStatus"), PURCHASE_STATUSES, "purchaseStatus")
    if "purchaseNote" in body:
        t["purchaseNote"] = opt_str(body, "purchaseNote")
    return OK

# ── Admin: timesheets ────────────────────────────────────────────────────────
def admin_timesheets(user, body, q):
    monday, rows = week_param(q.get("week")), []
    for u in S["users"].values():
        week = [e for e in own_entries(u["id"]) if in_week(e["clockIn"], monday)]
        paid = [e for e in week if e["payStatus"] == "PAID"]
        rows.append({"id": u["id"], "name": u["name"] or u["email"], "hourlyRate": u["hourlyRate"],
                     "totalHours": total(hours(e) for e in week),
                     "paidHours": total(hours(e) for e in paid), "entries": len(week),
                     "unpaidCount": len(week) - len(paid), "paidCount": len(paid)})
    expenses = [dict(expense_json(x), userName=display_name(x["userId"]) or "Removed user")
                for x in newest_first(S["expenses"].values(), "expenseDate") if in_week(x["expenseDate"], monday)]
    return {"weekStart": monday.isoformat(), "weekEnd": (monday + timedelta(days=6)).isoformat(),
            "userHours": rows, "expenses": expenses}

def admin_timesheet_action(user, body, q):
    action = body.get("action")
    if action in ("markPaid", "unmarkPaid"):
        u = find("users", body.get("userId"), "User")
        monday = week_start(parse_date(body.get("weekStart"), "weekStart"))
        flip = {"UNPAID": "PAID", "APPROVED": "REIMBURSED"}  # entry payStatus, expense status
        if action == "unmarkPaid":
            flip = {new: old for old, new in flip.items()}
        for item, key, when in ([(e, "payStatus", e["clockIn"]) for e in own_entries(u["id"])] +
                                [(x, "status", x["expenseDate"]) for x in own_expenses(u["id"])]):
            if in_week(when, monday):
                item[key] = flip.get(item[key], item[key])
        return OK
    if action == "updateExpenseStatus":
        x = find("expenses", body.get("expenseId"), "Expense")
        x["status"] = choice(body.get("status"), EXPENSE_REVIEW_STATUSES, "status")
        return OK
    raise ApiError(400, "action must be one of markPaid, unmarkPaid, updateExpenseStatus")

# ── Pay reports ──────────────────────────────────────────────────────────────
def report_target(user, q):
    target_id = q.get("user") or user["id"]
    if target_id != user["id"] and user["role"] != "ADMIN":
        raise ApiError(403, "You can only view your own report")
    return find("users", target_id, "User")

def week_report(u, monday, entries, expenses):  # WeeklyReportResponse
    rows = [pick(e, "id notes", clockIn=iso(e["clockIn"]), clockOut=iso(e["clockOut"]), hours=hours(e))
            for e in sorted(entries, key=lambda e: e["clockIn"])]
    hours_sum, rate = total(r["hours"] for r in rows), u["hourlyRate"]
    return {"userName": u["name"] or u["email"], "hourlyRate": rate, "weekLabel": week_label(monday),
            "weekStartStr": monday.isoformat(), "prevWeekStr": (monday - timedelta(days=7)).isoformat(),
            "nextWeekStr": (monday + timedelta(days=7)).isoformat(),
            "isCurrentWeek": monday == week_start(today()), "timeEntries": rows,
            "expenses": [pick(x, "id description category amount status", expenseDate=iso(x["expenseDate"]))
                         for x in sorted(expenses, key=lambda x: x["expenseDate"])],
            "totalHours": hours_sum, "grossPay": None if rate is None else round(hours_sum * rate, 2),
            "totalReimbursements": total(x["amount"] for x in expenses)}

def weekly_report(user, body, q):
    u, monday = report_target(user, q), week_param(q.get("week"))
    entries = [e for e in own_entries(u["id"]) if in_week(e["clockIn"], monday)]
    expenses = [x for x in own_expenses(u["id"])
                if in_week(x["expenseDate"], monday) and x["status"] in ("APPROVED", "REIMBURSED")]
    return week_report(u, monday, entries, expenses)

def unpaid_report(user, body, q):  # UnpaidReportResponse
    u = report_target(user, q)
    if not q.get("tz"):
        raise ApiError(400, "tz is required")
    weeks = {}
    for e in own_entries(u["id"]):
        if e["payStatus"] == "UNPAID":
            weeks.setdefault(week_start(local_date(e["clockIn"])), ([], []))[0].append(e)
    for x in own_expenses(u["id"]):
        if x["status"] == "APPROVED":
            weeks.setdefault(week_start(local_date(x["expenseDate"])), ([], []))[1].append(x)
    reports = [week_report(u, monday, *weeks[monday]) for monday in sorted(weeks)]
    hours_sum, refunds = total(w["totalHours"] for w in reports), total(w["totalReimbursements"] for w in reports)
    gross = 0.0 if hours_sum == 0 else None if u["hourlyRate"] is None else total(w["grossPay"] for w in reports)
    return {"userName": u["name"] or u["email"], "userEmail": u["email"], "hourlyRate": u["hourlyRate"],
            "tz": q["tz"], "generatedAt": iso(now()), "weeks": reports, "totalHours": hours_sum, "grossPay": gross,
            "totalReimbursements": refunds, "totalOwed": None if gross is None else round(gross + refunds, 2)}

# ── HTTP ─────────────────────────────────────────────────────────────────────
ROUTES = {  # path under api/mobile/ -> {method: handler}: the methods of TormeRixApi, nothing else
    "auth": {"POST": auth},
    "feeding": {"GET": get_pens, "POST": log_feeding},
    "history": {"GET": history},
    "timesheet": {"GET": get_timesheet, "POST": timesheet_action, "PATCH": edit_entry, "DELETE": delete_entry},
    "timesheet/report": {"GET": weekly_report},
    "timesheet/report/unpaid": {"GET": unpaid_report},
    "expenses": {"GET": get_expenses, "POST": submit_expense, "PATCH": edit_expense, "DELETE": delete_expense},
    "tasks": {"GET": get_tasks, "POST": create_task, "PATCH": update_task},
    "users": {"GET": get_users},
    "categories": {"GET": get_categories},
    "admin/users": {"GET": admin_users, "POST": add_user, "PATCH": update_user, "DELETE": delete_user},
    "admin/pens": {"GET": get_pens, "POST": create_pen, "PATCH": update_pen, "DELETE": delete_pen},
    "admin/categories": {"GET": get_categories, "POST": create_category, "PATCH": update_category,
                         "DELETE": delete_category},
    "admin/shopping": {"GET": get_shopping, "PATCH": update_shopping},
    "admin/timesheets": {"GET": admin_timesheets, "POST": admin_timesheet_action},
}

def parse_body(raw):
    try:
        body = json.loads(raw or b"{}")
    except ValueError:
        raise ApiError(400, "Invalid JSON body")
    if not isinstance(body, dict):
        raise ApiError(400, "JSON body must be an object")
    return body

class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):  # no request logging
        pass

    def do_GET(self): self.dispatch("GET")
    def do_POST(self): self.dispatch("POST")
    def do_PATCH(self): self.dispatch("PATCH")
    def do_DELETE(self): self.dispatch("DELETE")

    def dispatch(self, method):
        url = urlsplit(self.path)
        path = url.path.strip("/")
        name = path[len("api/mobile/"):] if path.startswith("api/mobile/") else None
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            handler = ROUTES.get(name, {}).get(method)
            if handler is None:
                raise ApiError(404, "Not found")
            with LOCK:
                user = None
                if handler is not auth:
                    user = signed_in_user(self.headers.get("Authorization"))
                    if name.startswith("admin/") and user["role"] != "ADMIN":
                        raise ApiError(403, "Admin access required")
                body = parse_body(raw) if method in ("POST", "PATCH") else {}
                status, payload = 200, handler(user, body, query)
        except ApiError as err:
            status, payload = err.status, {"error": err.message}
        except Exception as err:  # a bug: still answer in the error shape the app expects
            status, payload = 500, {"error": f"Internal error: {err}"}
        data = json.dumps(payload).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

# ── Seed, dated relative to today ────────────────────────────────────────────
def seed():
    t, stamp = today(), now()
    monday = week_start(t)
    last_monday, yesterday = monday - timedelta(days=7), t - timedelta(days=1)

    def add(table, **item):
        item["id"] = new_id()
        S[table][item["id"]] = item
        return item["id"]

    admin = add("users", email="admin@mapleridge.farm", role="ADMIN", name="Ada Admin", hourlyRate=25.0,
                addedAt=stamp - timedelta(days=60))
    hand = add("users", email="hand@mapleridge.farm", role="FARMHAND", name="Hank Hand", hourlyRate=18.5,
               addedAt=stamp - timedelta(days=45))
    for name, kind, count, notes, feed, am, pm in [
            ("Hen House", "Chickens", 24, "Collect eggs after the morning feed", "Layer pellets", "3 kg", "2.5 kg"),
            ("North Paddock", "Sheep", 12, None, "Hay", "2 bales", "1 bale"),
            ("Pig Pen", "Pigs", 4, "Check the water nipple", "Grower pellets", "6 kg", "6 kg")]:
        slots = [{"id": new_id(), "label": label, "time": hhmm, "feedType": feed, "quantity": qty, "notes": None}
                 for label, hhmm, qty in (("Morning", "07:00", am), ("Evening", "18:00", pm))]
        pen = add("pens", name=name, animalType=kind, animalCount=count, notes=notes, slots=slots)
        for s in slots:  # yesterday's feeds, for the history screen
            add("logs", penId=pen, slotId=s["id"], userId=hand, notes=None,
                fedAt=at_local(yesterday, s["time"]) + timedelta(minutes=7))

    maintenance, animals, supplies = (add("categories", name=n, color=c) for n, c in
                                      (("Maintenance", "#F0883E"), ("Animals", "#3FB950"), ("Supplies", "#58A6FF")))

    def task(title, priority, status, days_ago, **fields):
        add("tasks", **dict(TASK_DEFAULTS, **fields), title=title, priority=priority, status=status,
            createdById=admin, createdAt=stamp - timedelta(days=days_ago))

    task("Mend north paddock fence", "HIGH", "IN_PROGRESS", 3, categoryId=maintenance, assigneeId=hand,
         description="Two posts down near the gate", dueDate=(t + timedelta(days=2)).isoformat())
    task("Buy layer pellets", "MEDIUM", "TODO", 2, categoryId=supplies, description="Four 20 kg sacks",
         estimatedCost=54.99, purchaseStatus="PENDING")
    task("Scrub water troughs", "LOW", "DONE", 6, categoryId=animals)
    task("Vet check for limping ewe", "URGENT", "TODO", 1)

    shifts = [(last_monday + timedelta(days=i), start, end, "Fencing" if i == 0 else None) for i, (start, end) in
              enumerate([("07:00", "15:30"), ("07:00", "15:30"), ("06:30", "14:00"), ("07:00", "12:00")])]
    shifts += [(monday + timedelta(days=i), "07:00", "15:30", None) for i in range(min(2, t.weekday()))]
    for day, start, end, notes in shifts:
        add("entries", userId=hand, clockIn=at_local(day, start), clockOut=at_local(day, end), notes=notes,
            payStatus="UNPAID")
    start, end = max(stamp - timedelta(hours=3), at_local(t)), stamp.replace(second=0, microsecond=0)
    if t.weekday() == 0 and start < end:  # on a Monday: a short shift today that has just ended
        add("entries", userId=hand, clockIn=start, clockOut=end, notes="Morning chores", payStatus="UNPAID")

    add("expenses", userId=hand, amount=42.75, description="Fence staples and wire", category="Supplies",
        receiptNote="Farm store receipt #1187", expenseDate=at_local(last_monday + timedelta(days=1)),
        status="APPROVED", submittedAt=at_local(last_monday + timedelta(days=1), "16:10"))
    add("expenses", userId=hand, amount=68.4, description="Diesel for the tractor", category="Fuel",
        receiptNote=None, expenseDate=at_local(monday), status="PENDING", submittedAt=stamp - timedelta(hours=2))

def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    seed()
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print(f"listening on http://127.0.0.1:{port}/", flush=True)
    server.serve_forever()

if __name__ == "__main__":
    main()
