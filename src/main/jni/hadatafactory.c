/*
 * libhadatafactory: the native side of com.jx.HaDataFactory.
 * Reads the handbook data file (ajzbb_data.bin, a UTF-8 text file, format in README and below) and
 * answers the directory tree, entries, prescriptions, keywords, acupoints, body parts and extras.
 *
 * File format: the first line is "AJZBB 1"; then one directive a line:
 *   @dir NAME          open a directory under the current one (the root's address is 0)
 *   @end               close the current directory
 *   @entry             an entry: the lines that follow, up to the next line starting with '@', are its
 *                      text; the first of them is its name
 *   @cf TEXT           the last entry's prescription (<b>day</b><x>acupoint</x><mode><temp/min>...)
 *   @kw WORD...        keywords that lead to the last entry
 *   @bw PART...        body parts the last entry belongs to (@buwei PART... lists parts in order)
 *   @xw NAME...        acupoint names
 *   @extr TYPE NAME    an extra directory (TYPE 0: a list, 1: a single page)
 *   @item NAME [>ENTRY] an item of the last extra ("-": the directory's name); the lines that follow
 *                      are its text; >ENTRY links it to that entry
 *   @pic BASE64        the last item's picture (PNG/JPEG)
 * Entry addresses are 1-based (entry i has address i + 1), directory addresses count from 1.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

typedef struct { const char *p; int n; } Span;
typedef struct { Span name; int type, addr, parent; } Node;    /* type 0 directory, 1 entry */
typedef struct { Span text, cf; int node; } Entry;
typedef struct { Span word; int entry; } Key;
typedef struct { int part, entry; } Link;
typedef struct { int name, type, first, count; } ExDir;
typedef struct { int name, pic, txt, special; Span link; } ExItem;
typedef struct { unsigned char *p; int n; } Blob;

typedef struct {
    char *buf;
    Node *nodes; int nnode, ndir;
    Entry *entries; int nentry;
    int *sorted;
    Key *keys; int nkey;
    Span *parts; int npart;
    Link *links; int nlink;
    Span *points; int npoint;
    Span *exnames; int nexname;
    Span *extexts; int nextext;
    Blob *pics; int npic;
    ExDir *exdirs; int nexdir;
    ExItem *exitems; int nexitem;
} Data;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static Data *g_data;
static char *g_path;
static struct stat g_stat;
static int g_cur;

/* grows an array before element n is added */
static void *grow(void *p, int n, size_t size)
{
    if (n == 0 || (n & (n - 1)) == 0)
        p = realloc(p, (n ? 2 * (size_t) n : 4) * size);
    return p;
}
#define PUSH(arr, n) ((arr) = grow((arr), (n), sizeof *(arr)), &(arr)[(n)++])

static void free_data(Data *d)
{
    if (!d)
        return;
    for (int i = 0; i < d->npic; i++)
        free(d->pics[i].p);
    free(d->buf); free(d->nodes); free(d->entries); free(d->sorted); free(d->keys); free(d->parts);
    free(d->links); free(d->points); free(d->exnames); free(d->extexts); free(d->pics);
    free(d->exdirs); free(d->exitems);
    free(d);
}

static int span_eq(Span a, Span b)
{
    return a.n == b.n && memcmp(a.p, b.p, a.n) == 0;
}

/* next blank-separated word of [*pp, end) */
static int word(const char **pp, const char *end, Span *out)
{
    const char *p = *pp;
    while (p < end && (*p == ' ' || *p == '\t'))
        p++;
    out->p = p;
    while (p < end && *p != ' ' && *p != '\t')
        p++;
    out->n = (int) (p - out->p);
    *pp = p;
    return out->n > 0;
}

static int find_entry(Data *d, Span name)
{
    for (int i = 0; i < d->nentry; i++)
        if (span_eq(d->nodes[d->entries[i].node].name, name))
            return i;
    return -1;
}

static int part_index(Data *d, Span name)
{
    for (int i = 0; i < d->npart; i++)
        if (span_eq(d->parts[i], name))
            return i;
    *PUSH(d->parts, d->npart) = name;
    return d->npart - 1;
}

static int b64(int c)
{
    if (c >= 'A' && c <= 'Z') return c - 'A';
    if (c >= 'a' && c <= 'z') return c - 'a' + 26;
    if (c >= '0' && c <= '9') return c - '0' + 52;
    return c == '+' ? 62 : c == '/' ? 63 : -1;
}

static Blob decode_b64(Span s)
{
    Blob b = { malloc(s.n * 3 / 4 + 3), 0 };
    unsigned v = 0;
    int bits = 0;
    for (int i = 0; i < s.n; i++) {
        int c = b64((unsigned char) s.p[i]);
        if (c < 0)
            continue;
        v = (v << 6) | c;
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            b.p[b.n++] = (unsigned char) (v >> bits);
        }
    }
    return b;
}

static Data *g_sorting;
static int by_name(const void *a, const void *b)
{
    Span x = g_sorting->nodes[*(const int *) a].name, y = g_sorting->nodes[*(const int *) b].name;
    int r = memcmp(x.p, y.p, x.n < y.n ? x.n : y.n);
    return r ? r : x.n - y.n;
}

enum { NONE, ENTRY, ITEM };

/* ends a text block: the text is [start, end) without trailing blanks */
static int close_block(Data *d, int mode, const char *start, const char *end, int parent)
{
    while (end > start && (end[-1] == '\n' || end[-1] == '\r' || end[-1] == ' '))
        end--;
    Span text = { start, (int) (end - start) };
    if (mode == ENTRY) {
        const char *e = start;
        while (e < end && *e != '\r' && *e != '\n')
            e++;
        if (e == start)
            return 0;
        Node *n = PUSH(d->nodes, d->nnode);
        n->name = (Span) { start, (int) (e - start) };
        n->type = 1;
        n->addr = d->nentry + 1;
        n->parent = parent;
        Entry *en = PUSH(d->entries, d->nentry);
        en->text = text;
        en->cf = (Span) { "", 0 };
        en->node = d->nnode - 1;
    } else if (mode == ITEM && text.n > 0) {
        *PUSH(d->extexts, d->nextext) = text;
        d->exitems[d->nexitem - 1].txt = d->nextext - 1;
    }
    return 1;
}

static int parse(Data *d)
{
    const char *p = d->buf, *end = d->buf + strlen(d->buf);
    int stack[64], depth = 0, mode = NONE;
    const char *tstart = NULL;
    stack[0] = 0;
    if (!strncmp(p, "\xEF\xBB\xBF", 3))
        p += 3;
    if (strncmp(p, "AJZBB 1", 7) != 0)
        return 0;
    p = memchr(p, '\n', end - p);
    p = p ? p + 1 : end;
    while (p < end) {
        const char *eol = memchr(p, '\n', end - p), *next;
        next = eol ? eol + 1 : end;
        if (!eol)
            eol = end;
        if (*p != '@') {
            if (mode == NONE && strspn(p, " \r") != (size_t) (eol - p))
                return 0;
            p = next;
            continue;
        }
        if (mode != NONE && !close_block(d, mode, tstart, p, stack[depth]))
            return 0;
        mode = NONE;
        const char *le = eol;
        if (le > p && le[-1] == '\r')
            le--;
        Span cmd, w;
        const char *q = p;
        word(&q, le, &cmd);
        const char *rest = q;
        while (rest < le && *rest == ' ')
            rest++;
        Span tail = { rest, (int) (le - rest) };
        Entry *last = d->nentry ? &d->entries[d->nentry - 1] : NULL;
        if (span_eq(cmd, (Span) { "@dir", 4 })) {
            if (tail.n == 0 || depth == 63)
                return 0;
            Node *n = PUSH(d->nodes, d->nnode);
            n->name = tail;
            n->type = 0;
            n->addr = ++d->ndir;
            n->parent = stack[depth];
            stack[++depth] = n->addr;
        } else if (span_eq(cmd, (Span) { "@end", 4 })) {
            if (depth == 0)
                return 0;
            depth--;
        } else if (span_eq(cmd, (Span) { "@entry", 6 })) {
            mode = ENTRY;
            tstart = next;
        } else if (span_eq(cmd, (Span) { "@cf", 3 })) {
            if (!last)
                return 0;
            last->cf = tail;
        } else if (span_eq(cmd, (Span) { "@kw", 3 })) {
            if (!last)
                return 0;
            while (word(&q, le, &w)) {
                Key *k = PUSH(d->keys, d->nkey);
                k->word = w;
                k->entry = d->nentry - 1;
            }
        } else if (span_eq(cmd, (Span) { "@bw", 3 })) {
            if (!last)
                return 0;
            while (word(&q, le, &w)) {
                Link *l = PUSH(d->links, d->nlink);
                l->part = part_index(d, w);
                l->entry = d->nentry - 1;
            }
        } else if (span_eq(cmd, (Span) { "@buwei", 6 })) {
            while (word(&q, le, &w))
                part_index(d, w);
        } else if (span_eq(cmd, (Span) { "@xw", 3 })) {
            while (word(&q, le, &w))
                *PUSH(d->points, d->npoint) = w;
        } else if (span_eq(cmd, (Span) { "@extr", 5 })) {
            Span type;
            if (!word(&q, le, &type) || !word(&q, le, &w))
                return 0;
            *PUSH(d->exnames, d->nexname) = w;
            ExDir *x = PUSH(d->exdirs, d->nexdir);
            x->name = d->nexname - 1;
            x->type = atoi(type.p);
            x->first = d->nexitem;
            x->count = 0;
        } else if (span_eq(cmd, (Span) { "@item", 5 })) {
            if (!d->nexdir || !word(&q, le, &w))
                return 0;
            ExItem *it = PUSH(d->exitems, d->nexitem);
            it->pic = it->txt = it->special = it->name = -1;
            it->link = (Span) { "", 0 };
            if (!(w.n == 1 && *w.p == '-')) {
                *PUSH(d->exnames, d->nexname) = w;
                it->name = d->nexname - 1;
            }
            if (word(&q, le, &w) && *w.p == '>')
                it->link = (Span) { w.p + 1, w.n - 1 };
            d->exdirs[d->nexdir - 1].count++;
            mode = ITEM;
            tstart = next;
        } else if (span_eq(cmd, (Span) { "@pic", 4 })) {
            if (!d->nexitem)
                return 0;
            *PUSH(d->pics, d->npic) = decode_b64(tail);
            d->exitems[d->nexitem - 1].pic = d->npic - 1;
        } else {
            return 0;
        }
        p = next;
    }
    if (mode != NONE && !close_block(d, mode, tstart, end, stack[depth]))
        return 0;
    for (int i = 0; i < d->nexitem; i++)
        if (d->exitems[i].link.n) {
            int e = find_entry(d, d->exitems[i].link);
            d->exitems[i].special = e < 0 ? -1 : e + 1;
        }
    d->sorted = malloc((d->nnode + 1) * sizeof(int));
    for (int i = 0; i < d->nnode; i++)
        d->sorted[i] = i;
    g_sorting = d;
    qsort(d->sorted, d->nnode, sizeof(int), by_name);
    return 1;
}

static Data *load(const char *path)
{
    FILE *f = fopen(path, "rb");
    if (!f)
        return NULL;
    Data *d = calloc(1, sizeof *d);
    fseek(f, 0, SEEK_END);
    long size = ftell(f);
    fseek(f, 0, SEEK_SET);
    d->buf = malloc(size + 1);
    size_t got = size > 0 ? fread(d->buf, 1, size, f) : 0;
    fclose(f);
    d->buf[got] = 0;
    if (size <= 0 || got != (size_t) size || !parse(d)) {
        free_data(d);
        return NULL;
    }
    return d;
}

static int changed(const struct stat *a, const struct stat *b)
{
    return a->st_ino != b->st_ino || a->st_size != b->st_size || a->st_mtime != b->st_mtime;
}

/* takes the lock; a data file replaced on disk (an update) is read again */
static Data *enter(void)
{
    struct stat st;
    pthread_mutex_lock(&g_lock);
    if (g_path && stat(g_path, &st) == 0 && changed(&st, &g_stat)) {
        Data *d = load(g_path);
        g_stat = st;
        if (d) {
            free_data(g_data);
            g_data = d;
            if (g_cur > d->ndir)
                g_cur = 0;
        }
    }
    return g_data;
}

static void leave(void)
{
    pthread_mutex_unlock(&g_lock);
}

static jstring jstr(JNIEnv *env, Span s)
{
    jchar *u = malloc((s.n + 1) * sizeof(jchar));
    const unsigned char *p = (const unsigned char *) s.p, *e = p + s.n;
    int k = 0;
    while (p < e) {
        unsigned c = *p++;
        int extra = c >= 0xF0 ? 3 : c >= 0xE0 ? 2 : c >= 0xC0 ? 1 : 0;
        if (extra)
            c &= 0x3F >> extra;
        while (extra-- > 0 && p < e)
            c = (c << 6) | (*p++ & 0x3F);
        if (c >= 0x10000) {
            c -= 0x10000;
            u[k++] = (jchar) (0xD800 | (c >> 10));
            u[k++] = (jchar) (0xDC00 | (c & 0x3FF));
        } else {
            u[k++] = (jchar) c;
        }
    }
    jstring r = (*env)->NewString(env, u, k);
    free(u);
    return r;
}

static void list_add(JNIEnv *env, jobject list, jobject o)
{
    jclass c = (*env)->GetObjectClass(env, list);
    (*env)->CallBooleanMethod(env, list, (*env)->GetMethodID(env, c, "add", "(Ljava/lang/Object;)Z"), o);
    (*env)->DeleteLocalRef(env, c);
    (*env)->DeleteLocalRef(env, o);
}

static void add_int(JNIEnv *env, jobject list, jint v)
{
    jclass c = (*env)->FindClass(env, "java/lang/Integer");
    jobject o = (*env)->CallStaticObjectMethod(env, c,
            (*env)->GetStaticMethodID(env, c, "valueOf", "(I)Ljava/lang/Integer;"), v);
    (*env)->DeleteLocalRef(env, c);
    list_add(env, list, o);
}

static void add_byte(JNIEnv *env, jobject list, jbyte v)
{
    jclass c = (*env)->FindClass(env, "java/lang/Byte");
    jobject o = (*env)->CallStaticObjectMethod(env, c,
            (*env)->GetStaticMethodID(env, c, "valueOf", "(B)Ljava/lang/Byte;"), v);
    (*env)->DeleteLocalRef(env, c);
    list_add(env, list, o);
}

#define FN(ret, name, ...) JNIEXPORT ret JNICALL Java_com_jx_HaDataFactory_##name(JNIEnv *env, jobject thiz, ##__VA_ARGS__)
#define IN(i, n) ((i) >= 0 && (i) < (n))

FN(jboolean, openResouce, jbyteArray resource)
{
    jsize n = (*env)->GetArrayLength(env, resource);
    char *path = malloc(n + 1);
    struct stat st;
    (*env)->GetByteArrayRegion(env, resource, 0, n, (jbyte *) path);
    path[n] = 0;
    pthread_mutex_lock(&g_lock);
    Data *d = stat(path, &st) == 0 ? load(path) : NULL;
    if (!d) {
        leave();
        free(path);
        return JNI_FALSE;
    }
    free_data(g_data);
    free(g_path);
    g_data = d;
    g_path = path;
    g_stat = st;
    g_cur = 0;
    leave();
    return JNI_TRUE;
}

FN(jboolean, releaseResouce)
{
    pthread_mutex_lock(&g_lock);
    free_data(g_data);
    free(g_path);
    g_data = NULL;
    g_path = NULL;
    g_cur = 0;
    leave();
    return JNI_TRUE;
}

FN(jboolean, setDirAddr, jint addr)
{
    Data *d = enter();
    jboolean ok = d && addr >= 0 && addr <= d->ndir;
    if (ok)
        g_cur = addr;
    leave();
    return ok;
}

FN(jint, getDirCurrAddr)
{
    enter();
    jint r = g_cur;
    leave();
    return r;
}

FN(jint, getDirSubItemCount)
{
    Data *d = enter();
    jint r = 0;
    for (int i = 0; d && i < d->nnode; i++)
        r += d->nodes[i].parent == g_cur;
    leave();
    return r;
}

/* what: 0 name index, 1 address, 2 type */
static jboolean sub_items(JNIEnv *env, jobject list, int what)
{
    Data *d = enter();
    for (int i = 0; d && i < d->nnode; i++) {
        if (d->nodes[i].parent != g_cur)
            continue;
        if (what == 2)
            add_byte(env, list, (jbyte) d->nodes[i].type);
        else
            add_int(env, list, what ? d->nodes[i].addr : i);
    }
    leave();
    return d != NULL;
}

FN(jboolean, getDirSubItemNameIndex, jobject list) { return sub_items(env, list, 0); }
FN(jboolean, getDirSubItemAddr, jobject list) { return sub_items(env, list, 1); }
FN(jboolean, getDirSubItemType, jobject list) { return sub_items(env, list, 2); }

FN(jstring, getDirItemName, jint index)
{
    Data *d = enter();
    jstring r = d && IN(index, d->nnode) ? jstr(env, d->nodes[index].name) : NULL;
    leave();
    return r;
}

FN(jstring, getDirItemContent, jint index)
{
    Data *d = enter();
    jstring r = d && IN(index, d->nentry) ? jstr(env, d->entries[index].text) : NULL;
    leave();
    return r;
}

FN(jstring, getChuFangContent, jint index)
{
    Data *d = enter();
    jstring r = d && IN(index, d->nentry) ? jstr(env, d->entries[index].cf) : NULL;
    leave();
    return r;
}

FN(jint, getDirItemSortNameCount)
{
    Data *d = enter();
    jint r = d ? d->nnode : 0;
    leave();
    return r;
}

FN(jstring, getDirItemSortName, jint index)
{
    Data *d = enter();
    jstring r = d && IN(index, d->nnode) ? jstr(env, d->nodes[d->sorted[index]].name) : NULL;
    leave();
    return r;
}

FN(jbyte, getDirItemSortNameType, jint index)
{
    Data *d = enter();
    jbyte r = d && IN(index, d->nnode) ? (jbyte) d->nodes[d->sorted[index]].type : -1;
    leave();
    return r;
}

FN(jint, getDirItemSortNameContent, jint index)
{
    Data *d = enter();
    jint r = d && IN(index, d->nnode) ? d->nodes[d->sorted[index]].addr : -1;
    leave();
    return r;
}

FN(jboolean, getKeyWordStrList, jobject list)
{
    Data *d = enter();
    for (int i = 0; d && i < d->nkey; i++)
        list_add(env, list, jstr(env, d->keys[i].word));
    leave();
    return d != NULL;
}

FN(jstring, getKeyWordItemName, jint index)
{
    Data *d = enter();
    jstring r = d && IN(index, d->nkey) ? jstr(env, d->nodes[d->entries[d->keys[index].entry].node].name) : NULL;
    leave();
    return r;
}

FN(jint, getKeyWordItemContent, jint index)
{
    Data *d = enter();
    jint r = d && IN(index, d->nkey) ? d->keys[index].entry + 1 : -1;
    leave();
    return r;
}

FN(jboolean, getXueWeiStrList, jobject list)
{
    Data *d = enter();
    for (int i = 0; d && i < d->npoint; i++)
        list_add(env, list, jstr(env, d->points[i]));
    leave();
    return d != NULL;
}

FN(jint, getBuWeiCount)
{
    Data *d = enter();
    jint r = d ? d->npart : 0;
    leave();
    return r;
}

FN(jstring, getBuWeiName, jint index)
{
    Data *d = enter();
    jstring r = d && IN(index, d->npart) ? jstr(env, d->parts[index]) : NULL;
    leave();
    return r;
}

/* the entries of a body part: their name indices, or their addresses */
static jboolean part_items(JNIEnv *env, jint part, jobject list, int addr)
{
    Data *d = enter();
    jboolean ok = d && IN(part, d->npart);
    for (int i = 0; ok && i < d->nlink; i++)
        if (d->links[i].part == part)
            add_int(env, list, addr ? d->links[i].entry + 1 : d->entries[d->links[i].entry].node);
    leave();
    return ok;
}

FN(jboolean, getBuWeiItemsNameIndex, jint part, jobject list) { return part_items(env, part, list, 0); }
FN(jboolean, getBuWeiItemsContentIndex, jint part, jobject list) { return part_items(env, part, list, 1); }

FN(jint, getExtrItemCount)
{
    Data *d = enter();
    jint r = d ? d->nexdir : 0;
    leave();
    return r;
}

/* name, type, item count, then name, picture, text and link of each item */
FN(jboolean, getExtrItemData, jint index, jobject list)
{
    Data *d = enter();
    jboolean ok = d && IN(index, d->nexdir);
    if (ok) {
        ExDir *x = &d->exdirs[index];
        add_int(env, list, x->name);
        add_int(env, list, x->type);
        add_int(env, list, x->count);
        for (int i = x->first; i < x->first + x->count; i++) {
            ExItem *it = &d->exitems[i];
            add_int(env, list, it->name);
            add_int(env, list, it->pic);
            add_int(env, list, it->txt);
            add_int(env, list, it->special);
        }
    }
    leave();
    return ok;
}

FN(jstring, getExtrName, jint index)
{
    Data *d = enter();
    jstring r = d && IN(index, d->nexname) ? jstr(env, d->exnames[index]) : NULL;
    leave();
    return r;
}

/* type 0: the text with that index (String); 1: the picture (BitmapDrawable) */
FN(jobject, getExtrContent, jint index, jint type, jobject res)
{
    Data *d = enter();
    jobject r = NULL;
    if (d && type == 0 && IN(index, d->nextext)) {
        r = jstr(env, d->extexts[index]);
    } else if (d && type == 1 && IN(index, d->npic)) {
        Blob b = d->pics[index];
        jbyteArray a = (*env)->NewByteArray(env, b.n);
        (*env)->SetByteArrayRegion(env, a, 0, b.n, (const jbyte *) b.p);
        jclass f = (*env)->FindClass(env, "android/graphics/BitmapFactory");
        jobject bmp = f ? (*env)->CallStaticObjectMethod(env, f, (*env)->GetStaticMethodID(env, f,
                "decodeByteArray", "([BII)Landroid/graphics/Bitmap;"), a, 0, b.n) : NULL;
        jclass c = bmp ? (*env)->FindClass(env, "android/graphics/drawable/BitmapDrawable") : NULL;
        if (c)
            r = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>",
                    "(Landroid/content/res/Resources;Landroid/graphics/Bitmap;)V"), res, bmp);
    }
    leave();
    return r;
}
