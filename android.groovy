// Run by gmavenplus-plugin (execute, phase initialize; the mojo resolves test-scope deps first).
// 1. unpack every resolved AAR to target/aars/<groupId>_<artifactId>/ and re-point its Maven artifact
//    at classes.jar (handler "jar" => on compile + test class paths); libs/*.jar become extra artifacts
// 2. aapt v1: R.java for the app + target/app.ap_ (resources.arsc + assets) for Robolectric
// 3. library R classes from each AAR's R.txt, with the ids aapt assigned
// 4. target/test-classes/com/android/tools/test_config.properties for Robolectric
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def target = new File(project.build.directory)
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def pkgOf = { File m -> def x = m.getText('UTF-8') =~ /package\s*=\s*"([^"]+)"/; x.find() ? x.group(1) : null }
def appPkg = pkgOf(manifest)

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.extension = 'jar'
jarHandler.language = 'java'

def unzip = { File zip, File dest ->
  def marker = new File(dest, '.unpacked')
  def stamp = zip.absolutePath + ' ' + zip.length() + ' ' + zip.lastModified()
  if (marker.isFile() && marker.text == stamp) return
  dest.deleteDir(); dest.mkdirs()
  new java.util.zip.ZipFile(zip).withCloseable { zf ->
    zf.entries().each { e ->
      def out = new File(dest, e.name)
      if (!out.canonicalPath.startsWith(dest.canonicalPath)) throw new IllegalStateException('bad entry ' + e.name)
      if (e.directory) { out.mkdirs() } else { out.parentFile.mkdirs(); out.withOutputStream { o -> o << zf.getInputStream(e) } }
    }
  }
  // aapt v1 rejects some aapt2-era syntax: patch the unpacked copy
  def res = new File(dest, 'res')
  if (res.isDirectory()) res.eachFileRecurse { f ->
    if (!f.name.endsWith('.xml')) return
    def t = f.getText('UTF-8')
    def values = f.parentFile.name.startsWith('values')
    def t2 = values ? t : t.replace('"@id/', '"@+id/')                  // forward @id references
    t2 = t2.replaceAll(/<id\s+name="([^"]+)"\s*(\/>|>\s*<\/id>)/, '<item type="id" name="$1"/>')  // <id> tag
           .replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')    // format= on
           .replaceAll(/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/, '<attr name="$1"')    // android: attrs
    if (t2 != t) f.setText(t2, 'UTF-8')
  }
  marker.text = stamp
}

def resDirs = []
def libSymbols = [:]   // library package -> lines of its R.txt
def noRtxt = []        // library packages whose AAR lacks R.txt: they get every symbol
def all = new LinkedHashSet(project.artifacts)
def extra = []
all.each { a ->
  if (a.type != 'aar') return
  def dir = new File(target, "aars/" + a.groupId + "_" + a.artifactId)
  unzip(a.file, dir)
  a.file = new File(dir, 'classes.jar')
  a.artifactHandler = jarHandler
  new File(dir, 'libs').listFiles({ f -> f.name.endsWith('.jar') } as FileFilter)?.each { j ->
    def la = new DefaultArtifact(a.groupId, a.artifactId + '__' + j.name, a.version, a.scope, 'jar', null, jarHandler)
    la.file = j
    extra << la
  }
  // test-only AARs (androidx.test:monitor...) and the old support library (classes for Glide 4.8.0) get no resources
  if (a.scope in ['compile', 'runtime'] && !(a.groupId in ['com.android.support', 'android.arch.lifecycle', 'android.arch.core'])) {
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res
    def pkg = pkgOf(new File(dir, 'AndroidManifest.xml'))
    def rtxt = new File(dir, 'R.txt')
    if (pkg && pkg != appPkg) {
      if (rtxt.isFile()) libSymbols.computeIfAbsent(pkg) { new LinkedHashSet() }.addAll(rtxt.readLines())
      else noRtxt << pkg
    }
  }
}
if (extra) { all.addAll(extra); project.resolvedArtifacts = all }

def gen = new File(target, 'generated-sources/r')
def apk = new File(target, 'app.ap_')
gen.deleteDir(); gen.mkdirs()       // no stale R classes of removed libraries
new File(target, 'tmp').mkdirs()   // java.io.tmpdir of the forked test JVM (see surefire argLine)
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', project.properties['aapt.framework'],
           '-J', gen.path, '-F', apk.path, '--output-text-symbols', target.path,
           '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd << '-S' << it.path }
def assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd << '-A' << assets.path
log.info('aapt: ' + cmd.join(' '))
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def out = proc.inputStream.text
if (proc.waitFor() != 0) throw new IllegalStateException('aapt failed:\n' + out)
if (out.trim()) log.info(out)

// Library R classes = symbols of the AAR's R.txt, values from the app's R.txt
def appSymbols = new File(target, 'R.txt').readLines()
def sym = [:]
appSymbols.each { l -> def f = l.split(' ', 4); if (f.length == 4) sym[f[1] + ' ' + f[2]] = f }
noRtxt.each { pkg -> libSymbols.computeIfAbsent(pkg) { new LinkedHashSet() }.addAll(appSymbols) }
def missing = 0
libSymbols.each { pkg, lines ->
  def types = new TreeMap()
  lines.each { l ->
    def f = l.split(' ', 4)
    if (f.length < 4) return
    def s = sym[f[1] + ' ' + f[2]]
    if (s == null) { missing++; return }   // symbol of an older dependency version, absent here
    types.computeIfAbsent(f[1]) { new StringBuilder() } << '    public static final ' + s[0] + ' ' + f[2] + ' = ' + s[3] + ';\n'
  }
  def src = new StringBuilder('package ' + pkg + ';\n\npublic final class R {\n')
  types.each { t, body -> src << '  public static final class ' + t + ' {\n' << body << '  }\n' }
  def rj = new File(gen, pkg.replace('.', '/') + '/R.java')
  rj.parentFile.mkdirs()
  rj.setText(src.append('}\n').toString(), 'UTF-8')
}
log.info('R classes: ' + appPkg + ' + ' + libSymbols.size() + ' libraries (' + missing + ' stale library symbols skipped)')
project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)   // stand-ins for outside code (README)

def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def props = new Properties()
props['android_merged_manifest'] = manifest.absolutePath
props['android_resource_apk'] = apk.absolutePath
props['android_custom_package'] = appPkg
cfg.withWriter('UTF-8') { props.store(it, 'generated by android.groovy') }
