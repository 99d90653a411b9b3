// Android build support for a plain Maven build; run by gmavenplus-plugin:execute at `initialize`
// (that goal resolves the test class path first, so project.artifacts is complete here).
//
// 1. Resolves the Android libraries named in the properties android.compile / android.test the
//    way Gradle would: walks their POMs, takes the newest requested version (raised by the BOMs
//    in android.bom and by the dependencyConstraints of each library's Gradle .module file, which
//    keep e.g. all of androidx.lifecycle on one version), follows Kotlin-multiplatform root modules
//    to their -android/-jvm variant, and takes each file's type (aar/jar) from its own POM's
//    packaging (androidx POMs often name an AAR dependency without <type>aar</type>, which plain
//    Maven then fails to find as a jar). What Maven resolved itself is merged in.
// 2. Unpacks every AAR (also those Maven resolved, e.g. androidx.test:monitor from Robolectric) and
//    puts its classes.jar (and libs/*.jar) on the compile and test class paths: the artifacts are
//    given to project.setResolvedArtifacts() with a handler that is "added to class path".
// 3. Runs Debian's aapt 1 over the app res and every AAR's res (aapt2-only syntax rewritten), giving
//    R.java for the app package and every library package (--extra-packages) in
//    target/generated-sources/android-r (added as a compile source root) and a resources apk.
// 4. Merges library manifests into the app manifest (components, permissions): Robolectric reads
//    the activities etc. from the manifest compiled into the resources apk. Writes
//    com/android/tools/test_config.properties into target/test-classes for Robolectric.
import org.apache.maven.artifact.DefaultArtifact as MavenArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.versioning.ComparableVersion
import org.apache.maven.artifact.versioning.VersionRange
import org.apache.maven.plugin.MojoExecutionException
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.ArtifactResolutionException

def t0 = System.currentTimeMillis()
def props = project.properties
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def outDir = new File(target, 'android')
outDir.mkdirs()
def repoSys = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def remotes = project.remoteProjectRepositories
def aaptExe = props['android.aapt'] ?: '/usr/bin/aapt'
def frameworkRes = props['android.frameworkRes'] ?: '/usr/share/android-framework-res/framework-res.apk'
if (!new File(aaptExe).canExecute() || !new File(frameworkRes).isFile())
    throw new MojoExecutionException("needs ${aaptExe} and ${frameworkRes}: apt-get install aapt android-framework-res")

def split = { String s -> (s ?: '').split(/[\s,]+/).findAll { it } }
def ga = { g, a -> "${g}:${a}".toString() }
def cleanVersion = { String v ->            // "[1.7.6]" / "[1.7.6,1.7.6]" -> 1.7.6
    if (v == null) return null
    v = v.trim()
    if (v.startsWith('[') || v.startsWith('(')) {
        def parts = v.substring(1, v.length() - 1).split(',')
        return parts[0].trim() ?: parts[-1].trim()
    }
    v
}
def resolveFile = { String g, String a, String ext, String v ->
    repoSys.resolveArtifact(repoSession, new ArtifactRequest(new DefaultArtifact(g, a, '', ext, v), remotes, null)).artifact.file
}
def unzip = { File zip, File dest ->
    new java.util.zip.ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) return
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { os -> zf.getInputStream(e).withCloseable { ins -> os << ins } }
        }
    }
}
def copyTree = { File from, File to ->
    from.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def o = new File(to, from.toPath().relativize(f.toPath()).toString())
        o.parentFile.mkdirs(); o.bytes = f.bytes
    }
}

// ------------------------------------------------------------------ 1. resolve Android libraries
def compileRoots = split(props['android.compile']).collect { def p = it.split(':'); [g: p[0], a: p[1], v: p[2]] }
def testRoots = split(props['android.test']).collect { def p = it.split(':'); [g: p[0], a: p[1], v: p[2]] }
def forced = [:]                                    // g:a -> version that always wins
split(props['android.force']).each { def p = it.split(':'); forced[ga(p[0], p[1])] = p[2] }
def excluded = new HashSet(split(props['android.exclude']))   // g:a never taken

def requested = [:]                                 // g:a -> all requested versions
def request = { String key, String v ->
    v = cleanVersion(v)
    if (!v) return false
    requested.computeIfAbsent(key) { new TreeSet({ x, y -> new ComparableVersion(x) <=> new ComparableVersion(y) } as Comparator) }.add(v)
}
def pomExistsCache = [:]
def pomExists = { String g, String a, String v ->
    pomExistsCache.computeIfAbsent("${g}:${a}:${v}".toString()) {
        try { resolveFile(g, a, 'pom', v); true } catch (ArtifactResolutionException e) { false }
    }
}
// Newest requested version that the repository has (a constraint may name a version that this
// repository does not serve, e.g. androidx.lifecycle:lifecycle-process:2.8.3).
def warned = new HashSet()
def chosen = { String key ->
    if (forced[key]) return forced[key]
    def set = requested[key]
    if (!set) return null
    def (g, a) = key.split(':')
    for (v in set.descendingSet()) {
        if (pomExists(g, a, v)) {
            if (v != set.last() && warned.add(key)) log.warn("android: ${key}:${set.last()} is not in the repository, taking ${v}")
            return v
        }
    }
    null
}
split(props['android.bom']).each { coord ->
    def p = coord.split(':')
    repoSys.readArtifactDescriptor(repoSession, new ArtifactDescriptorRequest(new DefaultArtifact(p[0], p[1], '', 'pom', p[2]), remotes, null))
        .managedDependencies.each { d -> request(ga(d.artifact.groupId, d.artifact.artifactId), d.artifact.version) }
}
project.artifacts.each { request(ga(it.groupId, it.artifactId), it.baseVersion) }
(compileRoots + testRoots).each { request(ga(it.g, it.a), it.v) }

def infoCache = [:]
def pomInfo = { String g, String a, String v ->
    infoCache.computeIfAbsent("${g}:${a}:${v}".toString()) {
        def res = repoSys.readArtifactDescriptor(repoSession, new ArtifactDescriptorRequest(new DefaultArtifact(g, a, '', 'pom', v), remotes, null))
        def deps = res.dependencies.findAll { !it.optional && it.scope in ['compile', 'runtime', ''] }.collect { d ->
            [g: d.artifact.groupId, a: d.artifact.artifactId, v: d.artifact.version, excl: d.exclusions.collect { ga(it.groupId, it.artifactId) }]
        }
        def constraints = []
        try {
            def json = new groovy.json.JsonSlurper().parse(resolveFile(g, a, 'module', v))
            json.variants?.each { var ->
                var.dependencyConstraints?.each { c ->
                    def cv = c.version?.strictly ?: c.version?.requires ?: c.version?.prefers
                    if (cv) constraints << [g: c.group, a: c.module, v: cv]
                }
            }
        } catch (ArtifactResolutionException ignored) { }   // no Gradle metadata: fine
        def packaging = new groovy.xml.XmlSlurper().parse(resolveFile(g, a, 'pom', v)).packaging.text() ?: 'jar'
        // KMP root module: depends on its own -android / -jvm variant and has no code of its own
        def root = deps.any { it.g == g && it.a in ["${a}-android".toString(), "${a}-jvm".toString()] }
        [deps: deps, constraints: constraints, packaging: packaging, root: root]
    }
}
def walk = { List roots ->
    def seen = new LinkedHashSet()
    def queue = new ArrayDeque(roots.collect { [g: it.g, a: it.a, excl: [] as Set] })
    def changed = false
    while (!queue.isEmpty()) {
        def n = queue.poll()
        def key = ga(n.g, n.a)
        if (key in seen || key in excluded) continue
        def v = chosen(key)
        if (v == null) { log.warn("android: no version of ${key} found (requested ${requested[key]})"); continue }
        seen << key
        def info = pomInfo(n.g, n.a, v)
        info.constraints.each { c ->
            // a constraint names the KMP root; Gradle applies it to the -android/-jvm variant too
            ['', '-android', '-jvm'].each { sfx -> if (request(ga(c.g, c.a + sfx), c.v)) changed = true }
        }
        info.deps.each { d ->
            def dk = ga(d.g, d.a)
            if (dk in n.excl || dk in excluded) return
            if (request(dk, d.v)) changed = true
            queue << [g: d.g, a: d.a, excl: (n.excl + d.excl) as Set]
        }
    }
    [seen: seen, changed: changed]
}
def compileSeen, testSeen
for (int pass = 0; ; pass++) {            // until no new version request appears
    def c = walk(compileRoots)
    def t = walk(compileRoots + testRoots)
    compileSeen = c.seen; testSeen = t.seen
    if (!c.changed && !t.changed) break
    if (pass > 30) throw new MojoExecutionException('android: dependency versions do not settle')
}

def aarHandler = new DefaultArtifactHandler('aar')
aarHandler.setAddedToClasspath(true); aarHandler.setLanguage('java'); aarHandler.setExtension('aar')
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.setAddedToClasspath(true); jarHandler.setLanguage('java'); jarHandler.setExtension('jar')

def byKey = new LinkedHashMap()
project.artifacts.each { byKey[ga(it.groupId, it.artifactId)] = it }
testSeen.each { key ->
    def (g, a) = key.split(':')
    def v = chosen(key)
    def info = pomInfo(g, a, v)
    if (info.root || info.packaging == 'pom') return
    def ext = info.packaging == 'aar' ? 'aar' : 'jar'
    def scope = key in compileSeen ? 'compile' : 'test'
    def existing = byKey[key]
    if (existing != null) {                              // Maven resolved it too: align version
        if (existing.baseVersion != v || existing.type != ext) { existing.setVersion(v); existing.setFile(resolveFile(g, a, ext, v)) }
        if (scope == 'compile' && existing.scope in ['test', 'runtime']) existing.setScope('compile')
        return
    }
    def art = new MavenArtifact(g, a, VersionRange.createFromVersion(v), scope, ext, null, ext == 'aar' ? aarHandler : jarHandler)
    art.setFile(resolveFile(g, a, ext, v)); art.setResolved(true)
    byKey[key] = art
}
new File(outDir, 'dependencies.txt').text = byKey.values().collect { "${it.groupId}:${it.artifactId}:${it.baseVersion}:${it.type}:${it.scope}" }.sort().join('\n') + '\n'

// ------------------------------------------------------------------ 2. AARs on the class path
def aars = []
def extraJars = []
byKey.values().each { art ->
    if (art.scope == 'runtime') art.setScope('compile')      // one class path for compile and run
    if (art.type != 'aar' && !art.file?.name?.endsWith('.aar')) return
    def src = art.file
    def dir = new File(aarRoot, "${art.groupId}/${art.artifactId}-${art.baseVersion}")
    def stamp = new File(dir.path + '.unpacked')
    if (!stamp.exists() || stamp.text != src.path) {
        dir.deleteDir(); new File(dir.path + '.staged').delete()
        unzip(src, dir)
        stamp.text = src.path
    }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) new java.util.jar.JarOutputStream(new FileOutputStream(classes)).close()   // resource-only AAR
    art.setFile(classes)
    art.setArtifactHandler(aarHandler)
    aars << [art: art, dir: dir]
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { lj ->
        def la = new MavenArtifact(art.groupId, "${art.artifactId}-libs-${lj.name - '.jar'}", VersionRange.createFromVersion(art.baseVersion), art.scope, 'jar', null, jarHandler)
        la.setFile(lj); la.setResolved(true)
        extraJars << la
    }
}
def all = new LinkedHashSet(byKey.values()); all.addAll(extraJars)
project.setResolvedArtifacts(all)
log.info("android: ${all.size()} artifacts on the class path, ${aars.size()} of them AARs (${System.currentTimeMillis() - t0} ms)")

// ------------------------------------------------------------------ 3. resources for aapt 1
// Library res as aapt2 wrote it, made readable for Debian's aapt 1 and its framework-res (API 29):
//  * <id name=".."/> becomes <item type="id" name=".."/>;
//  * folders with a -vNN qualifier above android.aaptMaxApi (29) are left out;
//  * a framework attribute framework-res lacks (android:lStar, API 31) inside <declare-styleable>
//    becomes a local attribute android_X, so the R.styleable field S_android_X that the library
//    code reads still exists (its value is simply never set from XML); <item name="android:X">
//    of such an attribute in a style is dropped.
def maxApi = (props['android.aaptMaxApi'] ?: '29') as int
def fwAttrs = new HashSet()
def dump = new ProcessBuilder(aaptExe, 'dump', 'resources', frameworkRes).redirectErrorStream(true).start()
dump.inputStream.eachLine { l -> def m = (l =~ /spec resource 0x\w+ android:attr\/(\w+):/); if (m.find()) fwAttrs << m.group(1) }
dump.waitFor()
def compatAttrs = new TreeSet()
def stageRes = { File src, File dest ->
    def stamp = new File(dest.path + '.staged')
    if (stamp.exists()) { compatAttrs.addAll(split(stamp.text)); return dest }
    dest.deleteDir()
    def mine = new TreeSet()
    src.eachDir { d ->
        def m = (d.name =~ /-v(\d+)(-|$)/)
        if (m.find() && (m.group(1) as int) > maxApi) return
        def out = new File(dest, d.name); out.mkdirs()
        d.eachFile { f ->
            def o = new File(out, f.name)
            if (d.name.startsWith('values') && f.name.endsWith('.xml')) {
                def text = f.getText('UTF-8')
                    .replaceAll(/<id\s+name="([^"]*)"\s*\/>/, '<item type="id" name="$1"/>')
                    .replaceAll(/<id\s+name="([^"]*)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
                text = text.replaceAll(/<attr\s+name="android:(\w+)"\s*\/>/) { whole, n ->
                    if (n in fwAttrs) return whole
                    mine << n
                    "<attr name=\"android_${n}\"/>"
                }
                text = text.replaceAll(/(?s)<item\s+name="android:(\w+)"[^>]*>.*?<\/item>/) { whole, n -> n in fwAttrs ? whole : '' }
                o.setText(text, 'UTF-8')
            } else {
                o.bytes = f.bytes
            }
        }
    }
    stamp.text = mine.join(' ')
    compatAttrs.addAll(mine)
    dest
}

def basedir = project.basedir
def appManifest = new File(basedir, props['android.manifest'] ?: 'src/main/AndroidManifest.xml')
def appRes = new File(basedir, props['android.res'] ?: 'src/main/res')
def appAssets = new File(basedir, props['android.assets'] ?: 'src/main/assets')
def genR = new File(target, 'generated-sources/android-r')
def appPackage = props['android.package'] ?: new groovy.xml.XmlSlurper(false, false).parse(appManifest).@package.text()

def libPackages = new LinkedHashSet()
def libManifests = []
def resDirs = []                 // overlay order: direct dependencies first, as the walk found them
aars.each { e ->
    def mf = new File(e.dir, 'AndroidManifest.xml')
    if (mf.exists()) {
        def pkg = new groovy.xml.XmlSlurper(false, false).parse(mf).@package.text()
        if (pkg && pkg != appPackage) libPackages << pkg
        libManifests << [file: mf, pkg: pkg]
    }
    def res = new File(e.dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << stageRes(res, new File(e.dir, 'res-aapt1'))
}
if (compatAttrs) {
    def compat = new File(outDir, 'res-compat/values'); compat.mkdirs()
    new File(compat, 'compat-attrs.xml').setText('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        compatAttrs.collect { "    <attr name=\"android_${it}\" format=\"reference|string|integer|float|boolean|color|dimension|fraction\"/>\n" }.join('') +
        '</resources>\n', 'UTF-8')
    resDirs << compat.parentFile
}

// ------------------------------------------------------------------ 4a. merged manifest
def ANDROID_NS = 'http://schemas.android.com/apk/res/android'
def TOOLS_NS = 'http://schemas.android.com/tools'
def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance(); dbf.setNamespaceAware(true)
def xmlText = { doc ->
    def tf = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
    def sw = new StringWriter()
    tf.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(sw))
    sw.toString()
}
def appDoc = dbf.newDocumentBuilder().parse(appManifest)
def appRootEl = appDoc.documentElement
def appApp = appRootEl.getElementsByTagName('application').item(0)
if (appApp == null) { appApp = appDoc.createElement('application'); appRootEl.appendChild(appApp) }
def nameOf = { el, pkg -> def n = el.getAttributeNS(ANDROID_NS, 'name'); n.startsWith('.') ? pkg + n : n }
def present = [:]                // tag:name -> element in the merged manifest
def removed = [] as Set          // tools:node="remove" in the app manifest
[appRootEl, appApp].each { el ->
    for (int i = 0; i < el.childNodes.length; i++) {
        def c = el.childNodes.item(i)
        if (c.nodeType != org.w3c.dom.Node.ELEMENT_NODE) continue
        def n = nameOf(c, appPackage)
        if (n) {
            present["${c.tagName}:${n}".toString()] = c
            if (c.getAttributeNS(TOOLS_NS, 'node') == 'remove') removed << "${c.tagName}:${n}".toString()
        }
        def md = c.getElementsByTagName('meta-data')
        for (int j = 0; j < md.length; j++) {
            if (md.item(j).getAttributeNS(TOOLS_NS, 'node') == 'remove') removed << "meta-data:${md.item(j).getAttributeNS(ANDROID_NS, 'name')}".toString()
        }
    }
}
if ((props['android.mergeManifests'] ?: 'true') == 'true') libManifests.each { lm ->
    def root = dbf.newDocumentBuilder().parse(lm.file).documentElement
    def importChildren
    importChildren = { el, parent, inApp ->
        for (int i = 0; i < el.childNodes.length; i++) {
            def c = el.childNodes.item(i)
            if (c.nodeType != org.w3c.dom.Node.ELEMENT_NODE) continue
            if (!inApp && c.tagName == 'application') { importChildren(c, appApp, true); continue }
            def wanted = inApp ? ['activity', 'activity-alias', 'service', 'receiver', 'provider', 'meta-data', 'uses-library']
                               : ['uses-permission', 'permission', 'uses-feature', 'queries']
            if (!(c.tagName in wanted)) continue
            def n = nameOf(c, lm.pkg)
            def key = "${c.tagName}:${n}".toString()
            if (n && key in removed) continue
            if (n && present.containsKey(key)) {
                // same component from several libraries (androidx.startup's InitializationProvider):
                // gather their <meta-data> children, as the manifest merger does
                def have = present[key]
                def names = [] as Set
                def hm = have.getElementsByTagName('meta-data')
                for (int j = 0; j < hm.length; j++) names << hm.item(j).getAttributeNS(ANDROID_NS, 'name')
                def lmd = c.getElementsByTagName('meta-data')
                for (int j = 0; j < lmd.length; j++) {
                    def mn = lmd.item(j).getAttributeNS(ANDROID_NS, 'name')
                    if (!(mn in names) && !("meta-data:${mn}".toString() in removed)) { have.appendChild(appDoc.importNode(lmd.item(j), true)); names << mn }
                }
                continue
            }
            def copy = appDoc.importNode(c, true)
            if (n) { copy.setAttributeNS(ANDROID_NS, 'android:name', n); present[key] = copy }
            def md = copy.getElementsByTagName('meta-data')
            for (int j = md.length - 1; j >= 0; j--) {
                def m = md.item(j)
                if ("meta-data:${m.getAttributeNS(ANDROID_NS, 'name')}".toString() in removed) m.parentNode.removeChild(m)
            }
            parent.appendChild(copy)
        }
    }
    importChildren(root, appRootEl, false)
}
// elements the app marked tools:node="remove" leave the merged manifest
def dropRemoved
dropRemoved = { el ->
    for (int i = el.childNodes.length - 1; i >= 0; i--) {
        def c = el.childNodes.item(i)
        if (c.nodeType != org.w3c.dom.Node.ELEMENT_NODE) continue
        if (c.getAttributeNS(TOOLS_NS, 'node') == 'remove') el.removeChild(c) else dropRemoved(c)
    }
}
dropRemoved(appRootEl)
def mergedManifest = new File(outDir, 'AndroidManifest.xml')
mergedManifest.text = xmlText(appDoc).replace('${applicationId}', appPackage)

// aapt compiles the merged manifest into the resources apk; Robolectric (binary resources mode)
// reads activities/services/providers from that compiled manifest, not from the text file. Its
// copy loses attributes framework-res (API 29) doesn't know, and tools:* attributes.
def aaptManifest = new File(outDir, 'aapt/AndroidManifest.xml')      // aapt wants this file name
aaptManifest.parentFile.mkdirs()
def aaptDoc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(mergedManifest.bytes))
def sanitize
sanitize = { el ->
    def attrs = el.attributes
    for (int i = attrs.length - 1; i >= 0; i--) {
        def at = attrs.item(i)
        if ((at.namespaceURI == ANDROID_NS && !(at.localName in fwAttrs)) || at.namespaceURI == TOOLS_NS) el.removeAttributeNode(at)
    }
    for (int i = 0; i < el.childNodes.length; i++) {
        def c = el.childNodes.item(i)
        if (c.nodeType == org.w3c.dom.Node.ELEMENT_NODE) sanitize(c)
    }
}
sanitize(aaptDoc.documentElement)
def aaptManifestText = xmlText(aaptDoc)
if (!aaptManifest.exists() || aaptManifest.text != aaptManifestText) aaptManifest.text = aaptManifestText

// ------------------------------------------------------------------ 3b. aapt package
def assetsDir = new File(outDir, 'assets')
assetsDir.deleteDir(); assetsDir.mkdirs()
if (appAssets.isDirectory()) copyTree(appAssets, assetsDir)
aars.each { e -> def as_ = new File(e.dir, 'assets'); if (as_.isDirectory()) copyTree(as_, assetsDir) }

def apk = new File(outDir, 'resources.ap_')
def cmd = [aaptExe, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', aaptManifest.path, '-I', frameworkRes, '-J', genR.path, '-F', apk.path]
if (libPackages) cmd += ['--extra-packages', libPackages.join(':')]
if (appRes.isDirectory()) cmd += ['-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
if (assetsDir.list().length > 0) cmd += ['-A', assetsDir.path]
def cmdline = cmd.join(' ')
def newest
newest = { File f -> f.isDirectory() ? (f.listFiles().collect { newest(it) }.max() ?: f.lastModified()) : f.lastModified() }
def stampR = new File(outDir, 'aapt.stamp')
def inputs = [aaptManifest] + resDirs + (appRes.isDirectory() ? [appRes] : []) + [assetsDir]
if (!apk.exists() || !stampR.exists() || stampR.text != cmdline || inputs.any { newest(it) > stampR.lastModified() }) {
    genR.deleteDir(); genR.mkdirs(); stampR.delete()
    new File(outDir, 'aapt-command.txt').text = cmdline + '\n'
    def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    def out = proc.inputStream.text
    def rc = proc.waitFor()
    new File(outDir, 'aapt.log').text = out
    if (rc != 0) {
        log.error(out.readLines().findAll { !it.contains('skipping') }.join('\n'))
        throw new MojoExecutionException("aapt failed (exit ${rc}); command in ${outDir}/aapt-command.txt, output in ${outDir}/aapt.log")
    }
    stampR.text = cmdline
}
project.addCompileSourceRoot(genR.path)

// ------------------------------------------------------------------ 4b. Robolectric test config
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.withWriter('UTF-8') { w ->
    w << "# written by android-build.groovy\n"
    w << "android_merged_manifest=${mergedManifest.absolutePath}\n"
    w << "android_merged_assets=${assetsDir.absolutePath}\n"
    w << "android_resource_apk=${apk.absolutePath}\n"
    w << "android_custom_package=${appPackage}\n"
}
log.info("android: R for ${appPackage} + ${libPackages.size()} library packages from ${resDirs.size()} res folders; ${System.currentTimeMillis() - t0} ms in all")
